/*
 * Static helpers that configure and immediately show common dialogs. Most go through
 * CustomDialog.Builder with string-resource titles and resource button labels, while
 * showYesNoPrompt and the List_Dialog overloads use the platform AlertDialog. Input from the
 * custom dialogs is read through CustomDialog.Builder's static getters. Because a button listener
 * runs before its dialog is dismissed, it can still read those values.
 */
package com.melvania.zz.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CompoundButton;

import com.melvania.zz.R;

public class DialogUtils {

    /**
     * 是否有
     * 
     * @param _context
     *            屏幕上下文
     * @param title
     *            标题
     * @param message
     *            消息
     * @param onYesListener
     *            点击yes按钮处理事件
     * @param onNoListener
     *            点击no按钮处理事件
     */
    public static void showYesNoPrompt(Context _context, int title, String message,
            DialogInterface.OnClickListener onYesListener, DialogInterface.OnClickListener onNoListener, int dd) {

        // The button labels are fixed strings. Null listeners still show the buttons, and
        // AlertDialog then just closes when they are clicked.
        AlertDialog.Builder confirmDeletionDialog = new AlertDialog.Builder(_context);
        confirmDeletionDialog.setTitle(title);
        confirmDeletionDialog.setMessage(message);
        confirmDeletionDialog.setPositiveButton("确定", onYesListener);
        confirmDeletionDialog.setNegativeButton("取消", onNoListener);

        confirmDeletionDialog.create().show();
    }

    /**
     * 弹出一个提示消息
     * 
     * @param _context
     *            屏幕上下文
     * @param title
     *            标题
     * @param message
     *            消息
     * @param ackHandler
     *            点击确定处理事件
     */
    public static Dialog showMessage(Activity _context, int title, String message,
            DialogInterface.OnClickListener ackHandler) {
        Dialog dialog = null;
        // For a null or finishing Activity nothing is shown and null is returned, so callers must
        // handle a null result.
        if (null != _context && !_context.isFinishing()) {

            CustomDialog.Builder builder = new CustomDialog.Builder(_context);
            builder.setTitle(title);
            builder.setMessage(message);
            // Only a positive button is set, so create() hides the negative button and makes the
            // dialog non-cancelable by back or outside touch.
            builder.setPositiveButton(R.string.btn_sure, ackHandler);

            dialog = builder.create();
            dialog.show();
        }
        return dialog;
    }

    /**
     * 弹出一个提示消息，消息内容可编辑 （Dialog）
     * 
     * @param _context
     *            屏幕上下文
     * @param title
     *            标题
     * @param message
     *            消息
     * @param ackHandler
     *            点击确定处理事件
     */
    public static Dialog showInputYesNoPrompt(Activity _context, int title, String message,
            DialogInterface.OnClickListener ackHandler, DialogInterface.OnClickListener no, String Edit_text,
            boolean paw) {
        CustomDialog.Builder builder = new CustomDialog.Builder(_context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Edit_text prefills the field and must be non-null, because create() moves the cursor to
        // its end.
        builder.setEditTextVis(Edit_text);
        // true masks the field as a password.
        builder.setEditTextType(paw);
        builder.setPositiveButton(R.string.btn_sure, ackHandler);
        // A null no listener is replaced by the builder with a plain dismiss.
        builder.setNegativeButton(R.string.btn_cancel, no);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 增加一个带RadioButton的Dialog
     * 
     * @param _context
     *            Activity
     * @param title
     *            标题
     * @param Listener
     * 
     */
    public static Dialog showSelect_ConPrompt(Activity _context, String title,
            CompoundButton.OnCheckedChangeListener Listener, int Check, String[] Array) {
        Dialog dialog = null;
        // A null Activity is only logged and null is returned; a finishing Activity returns null
        // without logging.
        if (null == _context) {

            Log.d("XTUtils", "_context is null");

        }

        else if (!_context.isFinishing()) {

            CustomDialog.Builder builder = new CustomDialog.Builder(_context);
            builder.setTitle(title);
            // Two-choice mode hides the buttons; the dialog closes when its choice row is clicked
            // or the user touches outside it.
            builder.con_Control_vis(true);
            // Array needs at least two labels; Check = 1 preselects the second one.
            builder.CheckedChangeListener(Check, Listener, Array);

            dialog = builder.create();
            dialog.show();

        }
        return dialog;
    }

    /**
     * 增加一个带CheckBox的Dialog
     * 
     * @param _context
     *            Activity
     * @param title
     *            标题
     * @param yes
     *            确定点击事件
     * @param no
     *            取消点击事件
     * 
     */
    public static Dialog CheckDialog(Activity _context, int title, String message, String Checked_msg,
            DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        Dialog dialog = null;
        CustomDialog.Builder builder = new CustomDialog.Builder(_context);
        builder.setTitle(title);
        builder.setMessage(message);
        // After creation, the checkbox state can be read with CustomDialog.Builder.Get_cb_check().
        builder.setCbText(Checked_msg);
        builder.setPositiveButton(R.string.btn_sure, yes);
        // A null no listener becomes a plain dismiss inside the builder.
        builder.setNegativeButton(R.string.btn_cancel, no);
        dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog List_Dialog(Context content, String list[], DialogInterface.OnClickListener listener) {
        // Returned without being shown. An item click passes the item index to listener, and the
        // AlertDialog then closes.
        Dialog dialog = new AlertDialog.Builder(content).setItems(list, listener).create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
    
    public static Dialog List_Dialog(Context content, String list[],String title, DialogInterface.OnClickListener listener) {
        Dialog dialog = new AlertDialog.Builder(content).setItems(list, listener).create();
        // Same as the overload above, with a title added after creation.
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void showPhonedialog(Activity _context, int title, String message,
            DialogInterface.OnClickListener callphone, DialogInterface.OnClickListener no) {
        // Shown immediately but not returned, so the caller has no reference it could use to
        // dismiss it.
        CustomDialog.Builder builder = new CustomDialog.Builder(_context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.call, callphone);
        builder.setNegativeButton(R.string.btn_cancel, no);
        Dialog dialog = builder.create();
        dialog.show();

    }

}
