/*
 * A worker thread refreshes the stored documents.json when online, reads it back and posts the
 * result to showDocument on the main thread. showDocument picks the document and turns its child
 * ids into list rows for DocumentAdapter. A click on a row or on an id linked from the content
 * starts another instance of this activity for that id, so each document opened stacks on the back
 * stack.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtatia.guide.ConnectionManager;
import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.adapter.DocumentAdapter;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.api.structure.DocumentsStructure;
import com.ixtatia.guide.data.model.local.Document;
import com.ixtatia.guide.data.model.local.DocumentItem;
import com.ixtatia.guide.util.SL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one document of the selected language's documents.json (the imprint unless an id is
 * given): its content and the documents listed below it.
 */
public class DocumentActivity extends ProjectBaseActivity implements DocumentAdapter.Listener {

    private static final String TAG = "DocumentActivity";
    private static final String EXTRA_DOCUMENT_ID = "documentId";

    private DocumentAdapter mAdapter;

    /**
     * Without the id extra, showDocument falls back to the file's imprint id.
     */
    public static Intent createImprintIntent(Context context) {
        return new Intent(context, DocumentActivity.class);
    }

    public static Intent createIntentForDocumentId(Context context, String id) {
        return createImprintIntent(context).putExtra(EXTRA_DOCUMENT_ID, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document);
        initToolBar(true);

        mAdapter = new DocumentAdapter(this);
        RecyclerView documentView = findViewById(R.id.documents);
        documentView.setLayoutManager(new LinearLayoutManager(this));
        documentView.setAdapter(mAdapter);

        // Read on the main thread before the worker starts, so the load uses the language selected
        // when the screen opened.
        final String language = SL.get(UserPreferences.class).getSelectedLanguage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DocumentsStructure documents = loadDocuments(language);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDocument(documents);
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches a fresh documents.json when online; reads the stored copy, else the bundled one.
     */
    private DocumentsStructure loadDocuments(String language) {
        String path = "language/" + language + "/documents.json";
        if (SL.get(ConnectionManager.class).isOnline()) {
            try {
                SL.get(Assets.class).fetchApiFile(SL.get(URLTranslator.class).documents(language), path);
            } catch (IOException e) {
                // A failed fetch is only logged and the read below still runs, so an older copy is
                // shown rather than nothing.
                Log.w(TAG, "Documents not fetched", e);
            }
        }
        return SL.get(Assets.class).readApiFile(path, DocumentsStructure.class);
    }

    private void showDocument(DocumentsStructure documents) {
        String id = getIntent().getStringExtra(EXTRA_DOCUMENT_ID);
        // A null structure (nothing readable) or an id with no match returns early and leaves the
        // list empty.
        DocumentsStructure.Document document = documents == null ? null
                : documents.findDocument(id != null ? id : documents.imprint);
        if (document == null) {
            return;
        }
        setTitle(document.title);
        List<DocumentItem> items = new ArrayList<>();
        if (document.items != null) {
            // Child ids with no matching document are dropped, so there can be fewer rows than
            // ids; for example, items [a, b, c] with no document b gives two rows.
            for (String itemId : document.items) {
                DocumentsStructure.Document item = documents.findDocument(itemId);
                if (item != null) {
                    items.add(new DocumentItem(item.id, item.title));
                }
            }
        }
        mAdapter.setData(new Document(document.id, document.title, document.content), items);
    }

    @Override
    public void onDocumentItemClicked(DocumentItem documentItem) {
        // Row clicks and ids linked from the content both end in onDocumentIdClicked, which opens
        // the id as a new screen.
        onDocumentIdClicked(documentItem.id);
    }

    @Override
    public void onDocumentIdClicked(String id) {
        startActivity(createIntentForDocumentId(this, id));
    }
}
