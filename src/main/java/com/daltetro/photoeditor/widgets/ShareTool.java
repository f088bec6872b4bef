/*
 * Builds a share dialog listing the activities PackageManager reports for a send intent with the
 * stored MIME type, then launches the one the user picks. showShareMenu() gets the matches from
 * getShareApps(), wraps each in AppInfo through getShareAppList(), and fills a ListView with
 * ShareCustomAdapter rows. A row click calls the Model callback, builds an explicit intent whose
 * URIs are attached by setExtra(), starts it for a result on the activity and dismisses the
 * dialog. setModel() has to be called before a row is clicked, since the click handler calls
 * mModel directly.
 */
package com.daltetro.photoeditor.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltetro.photoeditor.R;
import com.daltetro.photoeditor.deblur.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareTool {
    private Activity mContext;
    private String mMimeType;
    /**
     * Read by both the query and the click handler, so it must be non-null when showShareMenu()
     * runs; it is an ArrayList because the multi-item stream extra takes one.
     */
    private ArrayList<Uri> mUris;
    /**
     * Created by showShareMenu() and dismissed by the row click handler, so each click closes the
     * dialog built in the latest call.
     */
    private Dialog mDialog = null;
    private Model mModel;
    /* Image/video intent type. */
    public static final String MIME_TYPE_IMAGE = "image/*";
    public static final String MIME_TYPE_VIDEO = "video/*";

    public ShareTool(Activity context, String mimeType, ArrayList<Uri> uri) {
        mContext = context;
        mMimeType = mimeType;
        mUris = uri;
    }

    public void setModel(Model model) {
        mModel = model;
    }

    public interface Model {
        void onItemClick();
    }

    /**
     * this function is for showing the dialog, which has possible share apps you can share and you need
     * to customize the model to add shareing action.
     */
    public void showShareMenu() {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
        ListView listView = (ListView) layout.findViewById(R.id.share_list);
        List<AppInfo> shareAppInfos = getShareAppList(mContext);

        ShareCustomAdapter shareAdapter = new ShareCustomAdapter(shareAppInfos);
        listView.setAdapter(shareAdapter);

        mDialog = new AlertDialog.Builder(mContext).setView(layout).create();

        // Window attributes are changed after create() so that the dialog's window already exists;
        // alpha 0.7 makes the whole window partly see-through.
        Window win = mDialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = 0.7f;    // 透明度
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);

        mDialog.show();
        // Touching outside the dialog cancels it, and then no share activity is started.
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Holds what a row needs: label and icon for display, and the package and activity class name
     * used to target the share intent explicitly.
     */
    class AppInfo {
        String mPkgname;
        String mLauncherClassname;
        String mAppname;
        Drawable mAppicon;

        public void setAppPkgName(String pkgname) {
            this.mPkgname = pkgname;
        }

        public void setAppLauncherClassName(String classname) {
            this.mLauncherClassname = classname;
        }

        public void setAppName(String appname) {
            this.mAppname = appname;
        }

        public void setAppIcon(Drawable appIcon) {
            this.mAppicon = appIcon;
        }

        public String getAppName() {
            return this.mAppname;
        }

        public String getAppPkgName() {
            return this.mPkgname;
        }

        public String getAppLauncherClassName() {
            return this.mLauncherClassname;
        }
    }

    public List<AppInfo> getShareAppList(Context context) {
        List<AppInfo> shareAppInfos = new ArrayList<AppInfo>();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = getShareApps(context);
        // A null query result is passed on as null, not as an empty list.
        if (resolveInfos == null) return null;
        AppInfo tempInfo;
        for (ResolveInfo resolveInfo : resolveInfos) {
            tempInfo = new AppInfo();
            tempInfo.setAppPkgName(resolveInfo.activityInfo.packageName);
            tempInfo.setAppLauncherClassName(resolveInfo.activityInfo.name);
            tempInfo.setAppName(resolveInfo.loadLabel(packageManager).toString());
            tempInfo.setAppIcon(resolveInfo.loadIcon(packageManager));
            // Matching entries are inserted at index 0, so later matches land above earlier ones.
            // Example: query order A, X (match), B, Y (match) gives [A], then [X, A], then [X, A,
            // B], then [Y, X, A, B].
            if (resolveInfo.activityInfo.packageName.contains("com.tencent.mm") || resolveInfo.activityInfo.packageName.contains("com.sina.weibo")) {
                shareAppInfos.add(0, tempInfo);
            } else {
                shareAppInfos.add(tempInfo);
            }
        }
        return shareAppInfos;
    }

    public List<ResolveInfo> getShareApps(Context context) {
        Intent intent;
        // The action here matches the one setExtra() later puts on the outgoing intent, so the
        // list only shows apps that accept this many items; an empty list falls through to
        // ACTION_SEND.
        if (mUris.size() > 1) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE, null);
        } else {
            intent = new Intent(Intent.ACTION_SEND, null);
        }
        // Keeps only activities that declare the default category, which is what implicit activity
        // starts resolve to.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mMimeType);
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(intent, 0);
    }

    class ShareCustomAdapter extends BaseAdapter {
        private List<AppInfo> mAppList;

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; each row is identified by the position stored in its view's tag.
            return 0;
        }

        public ShareCustomAdapter(List<AppInfo> applist) {
            this.mAppList = applist;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a new row with its own click listener
            // bound to that row's position tag.
            View viewItem = LayoutInflater.from(mContext).inflate(R.layout.share_item, null);
            ImageView iv = (ImageView) viewItem.findViewById(R.id.share_item_icon);
            iv.setImageDrawable(mAppList.get(position).mAppicon);
            TextView tv = (TextView) viewItem.findViewById(R.id.share_item_name);
            tv.setText(mAppList.get(position).mAppname);
            viewItem.setTag(position);
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the boxed position set above, turned back into an int through
                    // its string form to index mAppList.
                    final int id = Integer.parseInt(String.valueOf(view.getTag()));
                    final Intent shareIntent = new Intent();
                    AppInfo appInfo = mAppList.get(id);
                    // The callback runs before the share activity is started, so whatever it does
                    // happens first.
                    mModel.onItemClick();
                    // An explicit component sends the intent straight to the chosen activity
                    // rather than through the system chooser.
                    shareIntent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
                    setExtra(shareIntent, mUris);
                    // setFlags replaces any earlier flags; the grant flag asks the system to give
                    // the receiving app read access to the shared URIs.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // RequsetCodeFromShare is what the activity's onActivityResult will receive for
                    // this share.
                    mContext.startActivityForResult(shareIntent, MainActivity.RequsetCodeFromShare);
                    // Dismissed only after the start request, so the dialog closes once a target
                    // has been chosen.
                    mDialog.dismiss();
                }
            });
            return viewItem;
        }

        /**
         * Picks the action from the size of mUris, as getShareApps() does: two or more send the
         * whole list as EXTRA_STREAM under ACTION_SEND_MULTIPLE, exactly one sends that single Uri
         * under ACTION_SEND, and an empty or null list leaves the intent with no action, type or
         * stream.
         */
        private void setExtra(Intent intent, ArrayList<Uri> uris) {
            int size;
            if (mUris != null) {
                size = mUris.size();
                if (size > 1) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE).setType(mMimeType);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUris);
                } else if (size == 0) {
                    // could not share empty list of items
                } else {
                    // only share one item, change the intent action
                    intent.setAction(Intent.ACTION_SEND).setType(mMimeType);
                    intent.putExtra(Intent.EXTRA_STREAM, mUris.get(0));
                }
            }
        }
    }
}
