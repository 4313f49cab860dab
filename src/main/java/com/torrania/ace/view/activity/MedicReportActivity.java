/*
 * Edits a text report received from the caller and hands the edited text back as the activity
 * result. Two buttons open a file dialog rooted at the report save directory. The dialog passes
 * the chosen path to a callback, which writes the editor's text to that file as a template or
 * loads a template file into the editor. The editor field is the one place all three actions read
 * or write.
 */
package com.torrania.ace.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torrania.ace.R;
import com.torrania.ace.infrastructure.service.FileService;
import com.torrania.ace.view.widget.SimpleFileDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MedicReportActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView( R.layout.activity_medic_report );
    setReportData();
  }

  private void setReportData()
  {

    Intent intent = getIntent();
    String report = intent.getStringExtra("report");

    // A missing or empty report leaves the editor with whatever text the layout gives it.
    if( report == null || report.isEmpty() ) return;
    EditText txtReport = findViewById(R.id.txtReport);
    txtReport.setText( report );
  }

  public void onClick(View v) {
    switch( v.getId() ) {
      case R.id.btnSave:
        // The current editor text, even if unchanged, goes back under the same "report" key it
        // arrived with.
        String report = ((EditText)findViewById(R.id.txtReport)).getText().toString();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("report", report);
        setResult(Activity.RESULT_OK, returnIntent);

        Toast.makeText( getBaseContext(),"Cambios en informe guardados",Toast.LENGTH_LONG ).show();
        finish();
        break;

      case R.id.btnSaveTemplate:
        // The dialog calls back with the full chosen path, and that path becomes the target file
        // of the template write.
        SimpleFileDialog fileCreateDialog = new SimpleFileDialog(
            this,"FileSave",
            ( dir )-> createReportTemplate( dir ),
            new FileService().getReportSaveDir() );
        // The suggested name is preset, but the user may change it before the path is returned.
        fileCreateDialog.DEFAULT_FILE_NAME = "informetipo.txt";
        fileCreateDialog.chooseFileOrDir();
        break;

      case R.id.btnOpenTemplate:
        SimpleFileDialog   fileOpenDialog = new SimpleFileDialog(
            this,"FileOpen",
            ( dir )-> readFileAndSetReport( dir ) ,
            new FileService().getReportSaveDir() );
        // No name is suggested when opening, so the user must pick an existing file.
        fileOpenDialog.DEFAULT_FILE_NAME = "";
        fileOpenDialog.chooseFileOrDir();
        break;
    }
  }

  private void createReportTemplate( String toSaveString ) {
    try {
      File fileToSave = new File(toSaveString);
      // A non-appending FileWriter replaces any earlier content, so saving over an existing
      // template overwrites it.
      if( !fileToSave.exists() ) fileToSave.createNewFile();

      FileWriter   fileToSaveWriter    = new FileWriter( fileToSave.getAbsoluteFile() );
      // Closing the buffered writer flushes the text to disk before the success message is shown.
      try( BufferedWriter bufferFileWriter = new BufferedWriter( fileToSaveWriter ) ) {
        bufferFileWriter.write( ((EditText)findViewById(R.id.txtReport)).getText().toString() );
      }

      Toast.makeText( getBaseContext(),"Informe tipo guardado exitosamente",Toast.LENGTH_LONG ).show();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void readFileAndSetReport( String dirName ) {
    File   fileForOpen = new File(dirName);
    String buffIn = "";
    StringBuilder stringBuilder = new StringBuilder();

    try( BufferedReader bufferedReader = new BufferedReader( new FileReader(fileForOpen) ) ) {

      // readLine drops each line ending, and a '\n' is put back after every line. So a file
      // holding "a\r\nb" loads as "a\nb\n", with a newline added at the end.
      while( ( buffIn=bufferedReader.readLine() ) != null ){
        stringBuilder.append(buffIn);
        stringBuilder.append('\n');
      }

      Toast.makeText( getBaseContext(),"Informe tipo cargado exitosamente",Toast.LENGTH_LONG ).show();
    } catch( IOException ignore ) {
      // A file that cannot be read leaves the current report as it is.
      return;
    }

    // The editor is replaced only after the whole file has been read, so a failed read never
    // leaves it half-filled.
    EditText txtRep = findViewById(R.id.txtReport);
    txtRep.setText(stringBuilder);
  }
}
