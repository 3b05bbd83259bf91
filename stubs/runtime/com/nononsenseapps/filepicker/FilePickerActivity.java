// Stand-in for the NoNonsense-FilePicker library (not served): lists the files under
// EXTRA_START_PATH (directories open on tap, back goes up), returns one file as the result's data
// Uri, or, with Intent.EXTRA_ALLOW_MULTIPLE, the checked files' Uris in EXTRA_PATHS.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilePickerActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    /**
     * EXTRA_MODE and EXTRA_ALLOW_CREATE_DIR are never read in this stub, so it always picks files
     * and never offers to create a folder, unlike the library, which honours its directory and
     * new-file modes and can create directories.
     */
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_PATHS = "nononsense.intent.PATHS";
    public static final int MODE_FILE = 0;

    private File root;
    private File dir;
    private List<File> files = new ArrayList<>();
    private boolean multiple;
    private TextView title;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = getIntent().getStringExtra(EXTRA_START_PATH);
        root = new File(start != null ? start : Environment.getExternalStorageDirectory().getPath());
        multiple = getIntent().getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        layout.addView(title);
        list = new ListView(this);
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setOnItemClickListener(this);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (multiple) {
            Button ok = new Button(this);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnChecked();
                }
            });
            layout.addView(ok);
        }
        setContentView(layout);
        show(root);
    }

    private void show(File d) {
        dir = d;
        files.clear();
        File[] all = d.listFiles();
        if (all != null) {
            for (File f : all) {
                if (!f.isHidden()) {
                    files.add(f);
                }
            }
        }
        // directories first, then by name
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        title.setText(d.getPath());
        list.clearChoices();
        list.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File f = files.get(position);
        if (f.isDirectory()) {
            show(f);
        } else if (!multiple) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            finish();
        }
    }

    private void returnChecked() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i) && files.get(i).isFile()) {
                paths.add(Uri.fromFile(files.get(i)).toString());
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PATHS, paths));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!dir.equals(root) && dir.getParentFile() != null) {
            show(dir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
