/*
 * A full-screen dialog shows a title, a message and one or two buttons, and reports the user's
 * choice to an ActionListener. The constructor only stores the texts and the listener. Views are
 * looked up and filled in onCreate, so they exist only after the dialog is first shown. The close
 * button, the cancel button and the back key all end in the same path: listener.onCancel() and
 * then dismiss(). The ok button calls onConfirm() and then dismiss().
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daldero.lovejesus.R;

public class MessageDialog extends Dialog {
	
	private ImageButton closeButton;
	private TextView titleView;
	private TextView messageView;
	private Button cancelButton;
	private Button okButton;
	private String title;
	private String message;
	private String okText;
	private String cancelText;
	private ActionListener listener;
	private Activity activity;
	
	public interface ActionListener {
		public void onConfirm();
		public void onCancel();
	}
	
	public MessageDialog(Activity activity, String title, String message, String cancelText, String okText, ActionListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.cancelText = cancelText;
		this.okText = okText;
	}
	
	@Override
    public void onBackPressed() {
    	// Back is routed through the close button's handler, so the listener hears onCancel before
    	// the dismiss. closeButton is assigned in onCreate, so this needs the dialog to have been
    	// created.
    	closeButton.performClick();
    }
	
	@Override
	protected void onCreate(Bundle state) {
        super.onCreate(state);
        // This has to come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        // The window fills the screen, so the background drawable set next sits behind the whole
        // layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.color.black_trans);
        
        closeButton = (ImageButton) findViewById(R.id.btnClose);
        titleView = (TextView) findViewById(R.id.tvTitle);
        messageView = (TextView) findViewById(R.id.tvMessage);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
        
        closeButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The listener is called without a null check, so every caller must pass a
        		// non-null ActionListener.
        		listener.onCancel();
        		dismiss();
        	}
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// Cancel reuses the close handler, so both buttons report the same onCancel and
        		// dismiss.
        		closeButton.performClick();
        	}
        });
        
        okButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		listener.onConfirm();
        		dismiss();
        	}
        });
        
        // An empty cancelText hides the cancel button and leaves only ok. A null cancelText throws
        // here, so a caller who wants one button passes an empty string.
        if (cancelText.isEmpty())
        	cancelButton.setVisibility(View.GONE);
        else
        	cancelButton.setText(cancelText);
        okButton.setText(okText);
        titleView.setText(title);
        messageView.setText(message);
    }
	
	
	
}
