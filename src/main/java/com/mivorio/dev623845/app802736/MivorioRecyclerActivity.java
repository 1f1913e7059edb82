/*
 * Builds a grid screen from the activity names that a subclass returns. onCreate runs
 * setupActivity to inflate dashboard_main, then attaches a grid of DEFAULT_SPAN_COUNT columns and
 * an EntryAdapter. Each bound row looks up its activity's label and launches that activity through
 * IntentHelper when tapped.
 */
package com.mivorio.dev623845.app802736;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid with one entry per name in getActivityClasses(), labelled with that activity's label; a
 * tap opens the activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    private static final int DEFAULT_SPAN_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the recycler can be found; otherwise findViewById would
        // return null.
        setupActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, DEFAULT_SPAN_COUNT));
        recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        EntryAdapter(String[] names) {
            classNames = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                // Names are relative to the package: "Gallery153119" becomes the package name plus
                // ".Gallery153119".
                classNames[i] = getPackageName() + "." + names[i];
            }
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The platform's simple_list_item_1 has a TextView as its root, and onBindViewHolder
            // casts the item view to it.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // An empty anonymous subclass, since ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final String className = classNames[position];
            PackageManager pm = getPackageManager();
            CharSequence label = className;
            try {
                // The label is looked up on every bind.
                label = pm.getActivityInfo(new ComponentName(MivorioRecyclerActivity.this, className), 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // Not in the manifest: the class name stands as the label.
            }
            ((TextView) holder.itemView).setText(label);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through IntentHelper lets an interstitial show before the chosen
                    // screen opens.
                    IntentHelper.launch(MivorioRecyclerActivity.this, new Intent().setClassName(MivorioRecyclerActivity.this, className));
                }
            });
        }
    }
}
