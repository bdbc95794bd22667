/*
 * Shows a PDF bundled in the app's assets as a vertical list of pages. A caller launches it
 * through start with an asset path and a title. onCreate copies that asset into the cache, opens
 * it with PdfRenderer and hands the renderer to a MixedAdapter on a RecyclerView. The renderer and
 * its file descriptor are kept in fields so onDestroy can close them.
 */
package com.midatia.ezaudiocut_mt_android.ui.common.pdf;

import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.Help.HelpAcivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ui.adapters.MixedAdapter;

public class PDF2ViewActivity extends BaseActivity {

    /**
     * Both stay open for the activity's lifetime because the adapter is built on the renderer;
     * they stay null if onCreate fails before opening them.
     */
    public PdfRenderer renderer;
    public ParcelFileDescriptor descriptor;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(HelpAcivity HelpAcivity, String assetPath, String title) {
        Intent intent = new Intent(HelpAcivity, PDF2ViewActivity.class);
        intent.putExtra("asset_path", assetPath);
        intent.putExtra("title", title);
        HelpAcivity.startActivity(intent);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);

        String assetPath = getIntent().getStringExtra("asset_path");
        String title = getIntent().getStringExtra("title");

        setTitle(title);
        titleTextView.setText(title);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        try {
            // PdfRenderer needs a seekable file descriptor, so the asset is copied to the cache first
            File tempFile = new File(getCacheDir(), "temp.pdf");
            InputStream is = getAssets().open(assetPath);
            // The cache name is fixed, and FileOutputStream truncates an existing file, so each
            // opened PDF overwrites the previous copy.
            FileOutputStream fos = new FileOutputStream(tempFile);

            // The loop copies in 1024-byte chunks until read returns -1, writing only the bytes
            // each read actually filled.
            byte[] buffer = new byte[1024];
            int length;

            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }

            is.close();
            fos.close();

            descriptor = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);

            MixedAdapter adapter = new MixedAdapter(renderer);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开PDF", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The renderer is closed before the descriptor it reads from, and a null check covers a
        // failed onCreate.
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
