/*
 * Collects the device's phone contacts and SIM entries into one list of name and number pairs, but
 * only once both contact permissions are held. onCreate checks READ_CONTACTS and WRITE_CONTACTS
 * and seeds grantedCount with how many are already held. If both are held it loads at once;
 * otherwise it requests the missing ones, and onRequestPermissionsResult adds each grant and loads
 * when the total reaches 2. Both loaders append to the same mContactsPhonbook list, phone contacts
 * first and then SIM entries, and skip rows whose number is empty.
 */
package com.zenvitra.jiamitem;

import android.Manifest;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvitra.entity.WorkerPhonebook;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends ListActivity {


    // 显示的字段
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID};

    // 字段索引
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    /**
     * Column positions in PHONES_PROJECTION. Both loaders read cursor columns by these positions,
     * not by name, so they must follow the array's order.
     */
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    private static final int REQUEST_CONTACT = 1;
    Context mContext = null;
    /**
     * Shared by getPhoneContacts and getSIMContacts. Each call only appends to it and never clears
     * it.
     */
    private ArrayList<WorkerPhonebook> mContactsPhonbook = new ArrayList<>();
    /**
     * Counts the contact permissions held: those already held when the screen opens, then the
     * granted results of every permission callback; loading starts only when it reaches exactly 2.
     */
    int grantedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mContext = this;
        try {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_CONTACTS);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_CONTACTS);
            }
            // Example: READ_CONTACTS held and WRITE_CONTACTS not gives a one-entry list, so
            // grantedCount starts at 1 and a single grant in the callback brings it to 2.
            grantedCount = 2 - permissionList.size();
            if (!permissionList.isEmpty()) {//有未授予的权限时申请
                // In this branch nothing is loaded here; loading waits for
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CONTACT);
            } else {
                //已经授予
                getPhoneContacts();
                getSIMContacts();
            }

        } catch (Exception e) {
            // Any exception from the permission checks or either loader is shown as a long toast
            // rather than thrown.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        super.onCreate(savedInstanceState);

    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts() {
        // Queries phone-number rows across all contacts. A contact with several numbers yields one
        // row per number, and so one list entry per number.
        ContentResolver resolver = mContext.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        // A null cursor skips the loop and leaves the list unchanged.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                // 得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;
                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // The photo stream is opened by contact id; the photo id only decides whether
                    // to try. Try-with-resources closes the stream, and an IOException leaves
                    // contactPhoto null.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    try (InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri)) {
                        contactPhoto = BitmapFactory.decodeStream(input);
                    } catch (IOException e) {
                    }
                } else {
                    // Contacts without a photo id get the app's tc_logo drawable.
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.tc_logo);
                }
                // Each kept row becomes one entry holding only the display name and the number.
                WorkerPhonebook phonebook = new WorkerPhonebook();
                phonebook.setName(contactName);
                phonebook.setTelephone(phoneNumber);

                mContactsPhonbook.add(phonebook);

            }

            phoneCursor.close();
        }
    }

    /**
     * 得到手机SIM卡联系人人信息
     **/
    private void getSIMContacts() {
        // 获取Sims卡联系人
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = mContext.getContentResolver().query(uri, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                // 得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                WorkerPhonebook phonebook = new WorkerPhonebook();
                phonebook.setName(contactName);
                phonebook.setTelephone(phoneNumber);

                mContactsPhonbook.add(phonebook);

            }

            phoneCursor.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result array loads nothing and shows no toast.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                // Each denial toasts the permission name. Each grant adds to the count seeded in
                // onCreate, so already-held permissions still count toward the 2.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    String s = permissions[i];
                    Toast.makeText(this, s + "权限被拒绝,"+"设置后重试", Toast.LENGTH_SHORT).show();

                } else {
                    grantedCount++;
                }
            }

            Log.w("j===", grantedCount + "");

            // Both contact permissions must be held, from before the request or granted here,
            // before anything is loaded.
            if (grantedCount == 2) {
                getPhoneContacts();
                getSIMContacts();
            }

        }


    }
}
