package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The outline view's annotation list: the document's visible annotations of the types the
 * configuration does not exclude, under the number of their page, each with its icon and label. A
 * tap on one tells the listener, which goes to its page.
 */
public class AnnotationListView extends BaseTabView<Annotation> {

    public interface OnAnnotationTapListener {
        void onAnnotationTapped(Annotation annotation);
    }

    private final PdfConfiguration configuration;
    private final RecyclerView list;
    private final TextView emptyText;
    /**
     * The rows: an Integer is the header of that page, an Annotation one of its annotations.
     */
    private final List<Object> rows = new ArrayList<>();
    private OnAnnotationTapListener listener;
    /**
     * The load that is running, or null when none is.
     */
    private Disposable loading;

    public AnnotationListView(Context context, PdfConfiguration configuration) {
        super(context);
        this.configuration = configuration;
        emptyText = new TextView(context);
        emptyText.setText(R.string.pspdf__no_annotations);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setVisibility(GONE);
        addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RowAdapter());
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnAnnotationTapListener(OnAnnotationTapListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.pspdf__annotations);
    }

    @Override
    public int getTabButtonId() {
        return R.id.pspdf__outline_tab_annotations;
    }

    @Override
    public void loadContent(OutlineViewStyle styleDef) {
        setBackgroundColor(styleDef.backgroundColor);
    }

    @Override
    public void reset() {
    }

    /**
     * Lists the document's annotations, read off the main thread.
     */
    public void setDocument(final PdfDocument document) {
        // The earlier load is disposed of, so its result cannot replace this document's rows.
        recycle();
        loading = Single.fromCallable(new Callable<List<Object>>() {
            @Override
            public List<Object> call() {
                // The rows are built in a local list on the io thread. The field is changed only
                // on the main thread, where the adapter reads it.
                List<Object> rows = new ArrayList<>();
                for (int page = 0; page < document.getPageCount(); page++) {
                    // A page gets a header only before its first listed annotation, so pages with
                    // none listed get no row at all.
                    boolean header = false;
                    for (Annotation annotation : document.getAnnotationProvider().getAnnotations(page)) {
                        if (AnnotationPersister.isVisible(annotation)
                                && !configuration.getExcludedAnnotationTypes().contains(annotation.getType())) {
                            if (!header) {
                                // The zero-based page index, boxed as an Integer. The header shows
                                // it plus one.
                                rows.add(page);
                                header = true;
                            }
                            rows.add(annotation);
                        }
                    }
                }
                return rows;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {
            @Override
            public void accept(List<Object> loaded) {
                // The rows are replaced as a whole, and the adapter is told the whole data set
                // changed.
                rows.clear();
                rows.addAll(loaded);
                list.getAdapter().notifyDataSetChanged();
                // An empty result shows the text in place of the list.
                emptyText.setVisibility(rows.isEmpty() ? VISIBLE : GONE);
                list.setVisibility(rows.isEmpty() ? GONE : VISIBLE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // On failure the rows shown before stay as they are.
                PdfLog.error(-1, "PSPDFKit.AnnotationList", throwable, "Cannot list the annotations.");
            }
        });
    }

    /**
     * Does nothing when no load is running, so it may be called again.
     */
    public void recycle() {
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 1 is an annotation row with an icon. Type 0 is a page header with text only.
            return rows.get(position) instanceof Annotation ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int padding = ViewUtils.dpToPx(parent.getContext(), 12);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            if (viewType == 1) {
                int size = ViewUtils.dpToPx(parent.getContext(), 24);
                LayoutParams iconParams = new LayoutParams(size, size);
                iconParams.rightMargin = padding;
                row.addView(new ImageView(parent.getContext()), iconParams);
            }
            // The text view is always the last child, so binding finds it by the child count for
            // both row types.
            row.addView(new TextView(parent.getContext()));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            Object item = rows.get(position);
            TextView text = (TextView) row.getChildAt(row.getChildCount() - 1);
            if (item instanceof Annotation) {
                final Annotation annotation = (Annotation) item;
                Integer icon = AnnotationPersister.getIconResource(annotation);
                ImageView iconView = (ImageView) row.getChildAt(0);
                // A null icon sets resource 0, which leaves the view with no image.
                iconView.setImageResource(icon == null ? 0 : icon);
                // Note icons are white glyphs: drawn in the colour of the type icons.
                if (annotation.getType() == AnnotationType.NOTE) {
                    iconView.setColorFilter(Color.rgb(33, 150, 243));
                } else {
                    // Rows are reused, so a row that showed a note would otherwise keep the tint.
                    iconView.clearColorFilter();
                }
                text.setText(AnnotationPersister.getAnnotationLabel(getContext(), annotation));
                // The click listener is set only on annotation rows. Headers are a separate view
                // type, so they never get one.
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set later still applies. With
                        // none set, a tap does nothing.
                        if (listener != null) {
                            listener.onAnnotationTapped(annotation);
                        }
                    }
                });
            } else {
                // Page index 0 is shown as page 1.
                text.setText(AccessibilityUtils.getString(getContext(), R.string.pspdf__page_with_number, null, (Integer) item + 1));
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
