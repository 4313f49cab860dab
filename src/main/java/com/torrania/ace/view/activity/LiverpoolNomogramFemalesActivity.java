/*
 * Supplies the nomogram screen with the female variant of the service, built from this activity
 * and its flowmetry.
 */
package com.torrania.ace.view.activity;

import com.torrania.ace.infrastructure.service.LiverpoolNomogramFemalesService;
import com.torrania.ace.infrastructure.service.LiverpoolNomogramService;

public class LiverpoolNomogramFemalesActivity extends BaseLiverpoolNomogramActivity
{
  @Override
  protected LiverpoolNomogramService createService() {
    return new LiverpoolNomogramFemalesService( this, flowmetry, false );
  }

}
