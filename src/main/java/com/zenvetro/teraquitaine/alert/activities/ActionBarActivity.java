/*
 * Base activity that swaps the action bar's home icon and title for a custom header view chosen by
 * the subclass, then wires up whichever known header buttons that view contains. onCreate inflates
 * getActionBarLayout() and looks up five fixed button ids. The back button calls finish(), and
 * each of the others calls an overridable hook that does nothing by default. Subclasses also get
 * helpers to start an activity as the root of a new task and to hide the soft keyboard.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvetro.teraquitaine.alert.R;

/**
 * Activity whose action bar shows the custom layout given by getActionBarLayout(). The header
 * buttons that layout holds call the matching on...ButtonClicked method; the back button finishes.
 */
public abstract class ActionBarActivity extends Activity {

    /**
     * Layout resource inflated as the custom action bar view. It is read once, from onCreate, so
     * changing it later has no effect on the current screen.
     */
    protected abstract int getActionBarLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActionBar() returns null when the activity theme has no action bar, so the theme must
        // supply one or the next call throws.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view must be set before getCustomView() is read on the next line, otherwise
        // there is no header to search for buttons.
        actionBar.setCustomView(getActionBarLayout());
        View header = actionBar.getCustomView();
        setHeaderButtonListener(header, R.id.header_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderButtonListener(header, R.id.header_btn_account, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAccountButtonClicked();
            }
        });
        setHeaderButtonListener(header, R.id.header_btn_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddButtonClicked();
            }
        });
        setHeaderButtonListener(header, R.id.header_btn_edit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditButtonClicked();
            }
        });
        setHeaderButtonListener(header, R.id.header_btn_disconnect, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDisconnectButtonClicked();
            }
        });
    }

    /**
     * Ids missing from the header are skipped, so a layout with only some of these buttons still
     * works and the rest simply get no listener.
     */
    private void setHeaderButtonListener(View header, int id, View.OnClickListener listener) {
        View button = header.findViewById(id);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * The hooks are empty by default, so a subclass overrides only those its header actually
     * shows.
     */
    protected void onAccountButtonClicked() {
    }

    protected void onAddButtonClicked() {
    }

    protected void onEditButtonClicked() {
    }

    protected void onDisconnectButtonClicked() {
    }

    /**
     * Starts the activity as the only one of a new task.
     */
    protected void startActivityAsRoot(Intent intent) {
        // NEW_TASK together with CLEAR_TASK removes every activity of the current task before the
        // new one starts, so back cannot return to earlier screens. finish() then ends this one as
        // well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
