/*
 * Inflates a layout into an Activity and switches between two panels: one for loaded content, one
 * shown when loading fails. Callers construct it, optionally register a ReloadHandler, then call
 * init. Init checks connectivity and either shows the failure panel with a no-network message, or
 * shows the content panel and passes it to the handler.
 */
package com.m602.awcqsj.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.m602.awcqsj.R;
import com.m602.awcqsj.utils.NetWorkUtils;
import com.m602.awcqsj.utils.ShowMessageUtils;

public class ClickToReloadHelp {

    private View view;
    private Context context;
    private ViewGroup fail_load_layout;
    private ViewGroup need_load_layout;
    private ReloadHandler reload;

    /**
     * The context must be an Activity, since the inflated view replaces its content. The layout
     * must contain both panel ids that init looks up.
     */
    public ClickToReloadHelp(Context context, int layout) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(layout, null);
        ((Activity) context).setContentView(view);
    }

    /**
     * A null handler is ignored, so a handler already set cannot be cleared this way. Set it
     * before init, or the first load reaches no handler.
     */
    public void setReloadHandler(ReloadHandler reloadHandler) {
        if (reloadHandler != null) {
            reload = reloadHandler;
        }
    }

    /**
     * Both toggles use the panels assigned in init, so they fail if called before it.
     */
    public void setLoading() {
        fail_load_layout.setVisibility(View.GONE);
        need_load_layout.setVisibility(View.VISIBLE);
    }

    public void setloadfail() {
        fail_load_layout.setVisibility(View.VISIBLE);
        need_load_layout.setVisibility(View.GONE);
    }

    public void init() {
        need_load_layout = (RelativeLayout) view.findViewById(R.id.need_load_layout);
        fail_load_layout = (RelativeLayout) view.findViewById(R.id.fail_load_layout);
        // Tapping the failure layout retries the load once the network is back
        fail_load_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isNetworkConnected(context)) {
                    if (reload != null) {
                        reload.onReloadSuccess(need_load_layout);
                    }
                    setLoading();
                } else {
                    ShowMessageUtils.show(context, R.string.no_network);
                }
            }
        });

        if (!NetWorkUtils.isNetworkConnected(context)) {
            ShowMessageUtils.show(context, R.string.no_network);
            setloadfail();
        } else {
            setLoading();
            if (reload != null) {
                reload.onReloadSuccess(need_load_layout);
            }
        }
    }

    public interface ReloadHandler {
        void onReloadSuccess(ViewGroup layout);
    }
}
