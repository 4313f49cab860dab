package com.torrania.ace.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses a file to open ("FileOpen") or a name to save under ("FileSave"), starting in a folder.
 * Folders are entered with a tap and ".." goes up. The chosen file's path goes to the listener.
 */
public class SimpleFileDialog {

    /**
     * Proposed as the name when saving.
     */
    public String DEFAULT_FILE_NAME = "";

    private final Context context;
    private final boolean save;
    private final SimpleFileDialogListener listener;
    private File dir;
    private AlertDialog dialog;

    public SimpleFileDialog(Context context, String mode, SimpleFileDialogListener listener, String startDir) {
        this.context = context;
        this.save = "FileSave".equals(mode);
        this.listener = listener;
        this.dir = new File(startDir);
    }

    public void chooseFileOrDir() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(context);
        name.setText(DEFAULT_FILE_NAME);
        ListView list = new ListView(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        if (save) layout.addView(name);
        layout.addView(list);

        list.setOnItemClickListener((parent, view, position, id) -> {
            String item = adapter.getItem(position);
            File chosen = "..".equals(item) ? dir.getParentFile() : new File(dir, item.replaceAll("/$", ""));
            if (chosen.isDirectory()) {
                dir = chosen;
                fill(adapter);
            } else if (save) {
                name.setText(chosen.getName());
            } else {
                dialog.dismiss();
                listener.onChosenDir(chosen.getAbsolutePath());
            }
        });
        fill(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(save ? "Guardar" : "Abrir")
                .setView(layout)
                .setNegativeButton("Cancelar", null);
        if (save) {
            builder.setPositiveButton("Aceptar", (d, which) ->
                    listener.onChosenDir(new File(dir, name.getText().toString()).getAbsolutePath()));
        }
        dialog = builder.show();
    }

    /**
     * The folder's entries, folders first with a trailing "/".
     */
    private void fill(ArrayAdapter<String> adapter) {
        List<String> items = new ArrayList<>();
        if (dir.getParentFile() != null) items.add("..");
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
            for (File file : files) items.add(file.getName() + (file.isDirectory() ? "/" : ""));
        }
        adapter.clear();
        adapter.addAll(items);
    }

    public interface SimpleFileDialogListener {
        void onChosenDir(String chosenDir);
    }
}
