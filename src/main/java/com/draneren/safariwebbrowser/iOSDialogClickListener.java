/*
 * Single-method callback whose onClick is handed an iOSDialog.
 */
package com.draneren.safariwebbrowser;

public interface iOSDialogClickListener 
{
    public void onClick(iOSDialog dialog);
}
