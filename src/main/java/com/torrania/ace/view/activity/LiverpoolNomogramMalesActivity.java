/*
 * Supplies the nomogram screen with the male variant of the service, built from this activity and
 * its flowmetry.
 */
package com.torrania.ace.view.activity;

import com.torrania.ace.infrastructure.service.LiverpoolNomogramMalesService;
import com.torrania.ace.infrastructure.service.LiverpoolNomogramService;

public class LiverpoolNomogramMalesActivity extends BaseLiverpoolNomogramActivity
{

  @Override
  protected LiverpoolNomogramService createService() {
    return new LiverpoolNomogramMalesService( this, flowmetry, false );
  }

}
