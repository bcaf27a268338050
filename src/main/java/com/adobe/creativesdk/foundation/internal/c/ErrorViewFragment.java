/*
 * Shows a common error layout and lets callers set its message text once the view sits inside a
 * parent container.
 */
package com.adobe.creativesdk.foundation.internal.c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.R;

public class ErrorViewFragment extends Fragment
{
    /**
     * The parent given to onCreateView. The message view is looked up through this parent, so
     * setErrorMessage does nothing before onCreateView runs or when there is no parent.
     */
    ViewGroup container = null;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		View view = inflater.inflate(R.layout.adobe_csdk_common_errorview, container, false);
        this.container = container;
		return view;
	}

    public void setErrorMessage(String error){
        if (container != null) {
            TextView textView = (TextView) container.findViewById(R.id.adobe_csdk_common_view_error_message);
            textView.setText(error.toCharArray(), 0 , error.length());
        }
    }
}
