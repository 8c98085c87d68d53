/*
 * Adds, updates, deletes and reads contacts through one ContentResolver, addressing the
 * EncryptContactsContract URIs while naming columns and MIME types with ContactsContract
 * constants. Each public write or lookup first gathers ids with a private helper: by display name
 * plus phone number, by phone lookup, or by having no phone number. It then acts on each id in
 * turn, deleting its raw contact row, updating its data rows or reading them back. getContactsInfo
 * turns one id into a Person by scanning its name, phone and email data rows, and every query
 * result is built by it. The resolver is the shared state, set only by the Context constructor, so
 * an instance must be built that way before any other call.
 */
package com.android.mobileSec;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.EncryptContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactsOperation {

    private Context mContext;
    /**
     * Every query, insert, update and delete in this class goes through this resolver; it stays
     * null unless the Context constructor ran.
     */
    private ContentResolver mResolver;
    public static final String TAG = "ContactsOperation";
    public static final boolean DEBUG = true;

    /**
     * Leaves mResolver null, so the other methods can only be used on an instance built with a
     * Context.
     */
    public ContactsOperation() {

    }

    /**
     * The resolver is fetched once here and reused by every later call on this instance.
     */
    public ContactsOperation(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
    }

    // delete all contacts
    public boolean deleteContact() {
        Log.i(TAG, "deleteContact all");
        boolean ret_delete = false;
        int rowsDeleted=0;     
        // With a null selection and null arguments no filter is passed, so the delete applies to
        // every row the provider exposes at the RawContacts URI.
        rowsDeleted=mResolver.delete(EncryptContactsContract.RawContacts.CONTENT_URI, null, null);
        // The result is true even when rowsDeleted is 0, so it reports only that the delete call
        // returned, not that anything was removed.
        ret_delete=true;
		Log.i(TAG, "delete all rowsDeleted="+rowsDeleted);			
        return ret_delete;
    }

    // delete the contacts having the given telephone number
    public boolean deleteContactByNumber(String telephonenumber) {
        Log.i(TAG, "deleteContactByNumber");
        boolean ret_delete = false;
        // Ids come from the phone-lookup helper, which returns an empty list when nothing matches
        // or the query fails.
        ArrayList<Long> rawContactId = getRawContactIdByNumber(telephonenumber);
        // No match means nothing is deleted and false is returned.
        if (rawContactId.isEmpty()) {
            Log.i(TAG, "deleteContactByNumber no this contact");
            ret_delete = false;
        } else {
            for (long temp : rawContactId) {
                int rowsDeleted=0;
                // Each id is appended to the RawContacts URI, so each delete targets that single
                // row; for id 7 the URI ends in /7.
                rowsDeleted=mResolver.delete(ContentUris.withAppendedId(
                        EncryptContactsContract.RawContacts.CONTENT_URI, temp), null, null);
                // True once at least one delete call has been made, whatever rowsDeleted is.
                ret_delete = true;
                Log.i(TAG, "deleteContactByNumber rowsDeleted="+rowsDeleted);
            }
        }
        return ret_delete;
    }

    // add a contact unless one with the same name and number exists
    public boolean addContact(Person person) {
        Log.i(TAG, "addContact person=" + person);
        boolean ret_add = false;
        String iname = person.getName();
        String inumber = person.getNumber();
        String iemail = person.getEmail();
        // Duplicate check by name and number; with a non-empty name and an empty number it instead
        // matches contacts of that name that have no phone, so adding a phoneless "Ann" fails when
        // such an "Ann" exists.
        ArrayList<Long> rawContactId = getRawContactId(iname, inumber);
        if (!rawContactId.isEmpty()) {
            ret_add = false;
            Log.i(TAG, "addContact has same contact and number");
        } else {
            // create empty Rawcontacts
            ContentValues mvalues = new ContentValues();
            // Inserting empty values creates a bare raw contact; the returned URI carries the new
            // row id, so ".../raw_contacts/42" gives 42 to parseId.
            Uri Uri_emptyRawcontacts = mResolver.insert(
                    EncryptContactsContract.RawContacts.CONTENT_URI, mvalues);
            long rawContactId_insertContact = ContentUris
                    .parseId(Uri_emptyRawcontacts);
            // set Rawcontacts data
            Uri Uri_insert = null;
            Uri mAllDataUri = EncryptContactsContract.Data.CONTENT_URI;
            // insert name
            if (!TextUtils.isEmpty(iname)) {
                // mvalues is still empty at this point because the raw contact insert above used
                // it empty, so only the name row keys go in.
                mvalues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId_insertContact);
                mvalues.put(
                        ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                mvalues.put(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        iname);
                Uri_insert = mResolver.insert(mAllDataUri, mvalues);
                Log.i(TAG, "addContact name Uri_insert=" + Uri_insert);
            }
            // Clearing here keeps the name keys out of the phone row whether or not the name
            // branch ran.
            mvalues.clear();
            // insert telephone number
            if (!TextUtils.isEmpty(inumber)) {
                mvalues.clear();
                mvalues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId_insertContact);
                mvalues.put(
                        ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                // Phone.NUMBER is the data1 column, the same column getContactsInfo reads back for
                // phone rows.
                mvalues.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                        inumber);

                Uri_insert = mResolver.insert(mAllDataUri, mvalues);
                Log.i(TAG, "addContact number Uri_insert=" + Uri_insert);
            }
            // Clearing again keeps phone keys out of the email row.
            mvalues.clear();
            // insert email
            if (!TextUtils.isEmpty(iemail)) {
                mvalues.clear();
                mvalues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId_insertContact);
                mvalues.put(
                        ContactsContract.CommonDataKinds.Email.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // Email.DATA is also the data1 column, so the address is stored where
                // getContactsInfo reads it.
                mvalues.put(ContactsContract.CommonDataKinds.Email.DATA, iemail);

                Uri_insert = mResolver.insert(mAllDataUri, mvalues);
                Log.i(TAG, "addContact email Uri_insert=" + Uri_insert);
            }
            // True once the raw contact exists, even if a data insert returned null; the data
            // insert results are only logged.
            ret_add = true;
        }
        return ret_add;
    }

    // delete the contacts having the given name and telephone number
    public boolean deleteContact(String name, String telephonenumber) {
        Log.i(TAG, "deleteContact");
        boolean ret_delete = false;
        // An empty name yields an empty list, so nothing is deleted and false is returned
        // regardless of the number.
        ArrayList<Long> rawContactId = getRawContactId(name, telephonenumber);

        if (rawContactId.isEmpty()) {
            Log.i(TAG, "deleteContact no this contact");
            ret_delete = false;
        } else {
            for (long temp : rawContactId) {
                // 删除此条联系人
                int rowsDeleted=0;
                // Every matching raw contact is removed, so two contacts sharing the same name and
                // first number are both deleted.
                rowsDeleted=mResolver.delete(ContentUris.withAppendedId(
                        EncryptContactsContract.RawContacts.CONTENT_URI, temp), null, null);
                ret_delete = true;
                Log.i(TAG, "delete rowsDeleted="+rowsDeleted);
            }
        }
        return ret_delete;
    }

    // update the contacts matching the old person, or add the new person if none match
    public boolean updateContact(Person newPerson, Person oldPerson) {
        Log.i(TAG, "updateContact newPerson=" + newPerson + ";oldPerson="
                + oldPerson);
        boolean ret_update = false;
        String new_name = newPerson.getName();
        String new_number = newPerson.getNumber();
        String new_email = newPerson.getEmail();

        String old_name = oldPerson.getName();
        String old_number = oldPerson.getNumber();
        String old_email = oldPerson.getEmail();

        // Matches on the old name and number only; the old email plays no part in choosing which
        // contacts change.
        ArrayList<Long> allrawContactId_update = getRawContactId(old_name,
                old_number);

        if (allrawContactId_update.isEmpty()) {
            Log.i(TAG, "updateContact no this contact");
            // With no match the new person is added instead, and the result is addContact's
            // result, which is false when the new person already exists.
            ret_update = addContact(newPerson);
        } else {
            for (long temp : allrawContactId_update) {
                int rowsUpdated = 0;
                Log.i(TAG, "updateContact rawContactId=" + temp);
                ContentValues mvalues = new ContentValues();
                // update name
                if (!TextUtils.isEmpty(new_name)) {
                    // Only an existing name row of this raw contact is changed; if it has none,
                    // update returns 0 and no row is inserted. Empty new fields leave the stored
                    // values untouched.
                    mvalues.put(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            new_name);
                    // The selection pairs the raw contact id with a MIME type so that one update
                    // touches only rows of that kind, e.g. id 42 and the name item type.
                    String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?";
                    String[] selectionArgs = new String[] {
                            String.valueOf(temp),
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
                    rowsUpdated = mResolver.update(EncryptContactsContract.Data.CONTENT_URI,
                            mvalues, where, selectionArgs);
                    Log.i(TAG, "updateContact rowsUpdated1=" + rowsUpdated);
                }
                // Clearing keeps DISPLAY_NAME out of the phone update, which would otherwise also
                // write that column on phone rows.
                mvalues.clear();
                // update number
                if (!TextUtils.isEmpty(new_number)) {
                    mvalues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, new_number);
                    String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?";
                    String[] selectionArgs = new String[] {
                            String.valueOf(temp),
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
                    rowsUpdated = mResolver.update(EncryptContactsContract.Data.CONTENT_URI,
                            mvalues, where, selectionArgs);
                    Log.i(TAG, "updateContact rowsUpdated2=" + rowsUpdated);
                }
                // Cleared so the number is not written into email rows.
                mvalues.clear();
                // update email
                if (!TextUtils.isEmpty(new_email)) {
                    mvalues.put(ContactsContract.CommonDataKinds.Email.DATA, new_email);
                    String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
                            + ContactsContract.Data.MIMETYPE + "=?";
                    String[] selectionArgs = new String[] {
                            String.valueOf(temp),
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };
                    rowsUpdated = mResolver.update(EncryptContactsContract.Data.CONTENT_URI,
                            mvalues, where, selectionArgs);
                    Log.i(TAG, "updateContact rowsUpdated3=" + rowsUpdated);
                }
                // Set true for each matched id regardless of rowsUpdated, so a raw contact with no
                // matching data rows still counts as updated.
                ret_update = true;
            }
        }
        return ret_update;
    }

    // query one contact,input parameter is telephone number
    public List<Person> getContact(String telephone) {
        Log.i(TAG, "getContact");
        List<Person> ret_Person = new ArrayList<Person>();
        // Each id from the phone lookup is handed to getContactsInfo, which reads data rows by
        // RAW_CONTACT_ID, so an id with no data rows yields a Person with only its id set.
        ArrayList<Long> rawContactId = getRawContactIdByNumber(telephone);
        // No match gives an empty list, never null.
        if (!rawContactId.isEmpty()) {
            Person iPerson = new Person(-1L, null, null, null);
            for (long temp : rawContactId) {
                Log.i(TAG, "updateContact rawContactId=" + temp);
                iPerson = getContactsInfo(temp);
                ret_Person.add(iPerson);
            }
        }
        Log.i(TAG, "getContact ret_Person=" + ret_Person);
        return ret_Person;
    }

    // query many contacts,input parameter is the names of contact
    public List<Person> queryContacts(String[] names) {
        // One query runs per entry in names, and the results of all entries are appended in the
        // order of names.
        int len = names.length;
        List<Person> retList = new ArrayList<Person>();
        Log.i(TAG, "queryContacts len=" + len);
        for (int i = 0; i < len; i++) {
            String nm = names[i];
            Person ip = null;
            ip = new Person(-1L, null, null, null);
            // Only the raw contact id is fetched, which is why column 0 is read below.
            final String[] datacolumns = { ContactsContract.Data.RAW_CONTACT_ID };
            Log.i(TAG, "queryContacts i=" + i);
            // The filter is an exact, case-sensitive comparison with the display name. Every data
            // row of a matching contact is returned, and repeated rows of one raw contact are
            // skipped. A name repeated in names still adds its contacts again.
            Cursor cursor = mResolver.query(EncryptContactsContract.Data.CONTENT_URI,
                    datacolumns,
                    ContactsContract.Data.DISPLAY_NAME + "=?",
                    new String[] { nm }, null
            );
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    // and now create the contacts
                    ArrayList<Long> addedIds = new ArrayList<Long>();
                    while (cursor.moveToNext()) {
                        // Raw contact id of this data row; the contact's full details are read by
                        // getContactsInfo.
                        long contactId = cursor.getLong(0);
                        // addedIds is created per name, so this check only skips duplicates within
                        // one name's results.
                        if (addedIds.contains(contactId)) {
                            continue;
                        }
                        addedIds.add(contactId);
                        Person people = getContactsInfo(contactId);
                        Log.i(TAG, "queryContacts retList.add(people) people=" + people);
                        retList.add(people);
                    }
                } else {
                    Log.i(TAG, "queryContacts cursor == null or else");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "queryContacts Exception e=" + e);
            } finally {
                // Closing in finally releases the cursor on both the normal and the exception
                // path.
                if (cursor != null) {
                    cursor.close();
                    Log.i(TAG, "queryContacts cursor.close");
                }
            }
        }
        
        Log.i(TAG, "queryContacts retList.size="+retList.size()+";retList="+retList);
        return retList;

    }

    // query all contacts and return their information
    public List<Person> queryContacts() {
        List<Person> retList = new ArrayList<Person>();
        // Only the contact _ID is fetched; details come from getContactsInfo.
        final String[] contactcolumns = { ContactsContract.Contacts._ID };
        Cursor cursor_cx = mResolver.query(
                EncryptContactsContract.Contacts.CONTENT_URI, contactcolumns,
                null, null, null);
        try {
            if (cursor_cx != null && cursor_cx.getCount() > 0) {
                Person ip = new Person(-1L, null, null, null);
                // and now create the contacts
                while (cursor_cx.moveToNext()) {
                    long contactId = cursor_cx.getLong(0);
                    // The contact _ID is passed on unchanged and getContactsInfo uses it as a
                    // RAW_CONTACT_ID in its data query.
                    Person people = getContactsInfo(contactId);
                    Log.i(TAG, "queryContacts retList.add(people) people=" + people);
                    retList.add(people);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "queryContacts Exception e=" + e);
        } finally {
            if (cursor_cx != null) {
                cursor_cx.close();
                Log.i(TAG, "queryContacts cursor.close");
            }      
        }
        return retList;
    }

    // get a contact by id,and return its information
    private Person getContactsInfo(long contactId) {
        // Placeholder result: id -1, name "Unknown" because the constructor replaces a null name,
        // number and email null.
        Person ret_people = new Person(-1L, null, null, null);
        // The id -1 is the sentinel for "no contact"; the placeholder is returned without any
        // query.
        if (contactId != -1L) {
            ret_people.id = contactId;
            final String[] datacolumns = { ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA1, ContactsContract.Data.DATA12 };
            // The id is concatenated into the selection, so no selection arguments are needed;
            // rows come sorted by MIME type, grouping each kind together.
            Cursor c = mResolver.query(EncryptContactsContract.Data.CONTENT_URI,
                    datacolumns, ContactsContract.Data.RAW_CONTACT_ID + "="
                            + contactId, null, ContactsContract.Data.MIMETYPE);
            Log.i(TAG, "getContactsInfo c.count()=" + c.getCount());
            Log.i(TAG, "getContactsInfo c.getColumnCount()="
                    + c.getColumnCount());
            while (c.moveToNext()) {
                String mimetype = c.getString(0);
                // name
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    // For name, phone and email rows the value sits in data1 (column 1 here), so
                    // one column serves all three kinds; if a raw contact has several rows of one
                    // kind, the row read last overwrites the earlier ones.
                    ret_people.name = c.getString(1);
                }
                // number
                else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    ret_people.number = c.getString(1);
                }
                // email
                else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    ret_people.email = c.getString(1);
                }
                Log.i(TAG, "getContactsInfo c.getString(0)=" + c.getString(0));
                // Only the word "read" is logged for column 1, so the name, number or email itself
                // stays out of the log.
                Log.i(TAG, "getContactsInfo c.getString(1) read");
                // Column 2 is DATA12, logged as read; it is not stored in the Person.
                Log.i(TAG, "getContactsInfo c.getString(2)=" + c.getString(2));
            }
            // Closed once every row has been read, before the result is logged and returned.
            c.close();
            Log.i(TAG, "getContactsInfo  ret_people=" + ret_people);
        }
        return ret_people;
    }

    // get one contact's rawcontact id by the contact's telephone number
    private ArrayList<Long> getRawContactIdByNumber(String inumber) {
        String num = null;
        // An empty number is turned into null before encoding, so "" and null are passed on alike.
        if (!TextUtils.isEmpty(inumber)) {
            num = inumber;
        }
        Log.i(TAG, "getRawContactIdByNumber");
        ArrayList<Long> ret_rawContactId = new ArrayList<Long>();
        // PhoneLookup._ID is the id of a matching contact, and it is collected as the raw contact
        // id.
        final String[] projection = { ContactsContract.PhoneLookup._ID };
        // The encoded number is appended as a path segment of the filter URI, and the provider
        // decides which stored numbers match it.
        Cursor phoneCursor = mResolver.query(Uri.withAppendedPath(
                EncryptContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(num)),
                projection, null, null, null);
        try {
            if (phoneCursor != null && phoneCursor.getCount() > 0) {
                while (phoneCursor.moveToNext()) {
                    long contactId = phoneCursor.getLong(0);
                    ret_rawContactId.add(contactId);
                    Log.i(TAG, "getRawContactIdByNumber rawContactId="
                            + contactId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getRawContactIdByNumber Exception e=" + e);
        } finally {
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        Log.i(TAG, "getRawContactIdByNumber  ret_rawContactId=" + ret_rawContactId);
        return ret_rawContactId;
    }

    // get one contact's rawcontact id by the contact's name and telephone number
    private ArrayList<Long> getRawContactId(String iname, String inumber) {
        ArrayList<Long> ret_rawContactId = new ArrayList<Long>();
        if (!TextUtils.isEmpty(iname) && !TextUtils.isEmpty(inumber)) {
            // Raw column names are written into the selection string; only the name is bound as an
            // argument.
            String selection_c = "((display_name=?) AND (has_phone_number=1))";
            final String[] projection = { ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, };
            final String[] projection_1 = { ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA1, ContactsContract.Data.DATA12 };

            // Finds contacts with this exact display name that have at least one phone number.
            Cursor cursor_cx = mResolver.query(
                    EncryptContactsContract.Contacts.CONTENT_URI, projection,
                    selection_c, new String[] { iname }, null);
            try {
                if (cursor_cx != null && cursor_cx.getCount() > 0) {
                    while (cursor_cx.moveToNext()) {
                        long contactId = cursor_cx.getLong(0);
                        Log.i(TAG, "getRawContactId rawContactId=" + contactId);
                        // Data rows are read with the contact _ID used as RAW_CONTACT_ID.
                        Cursor phoneCursor = mResolver
                                .query(EncryptContactsContract.Data.CONTENT_URI,
                                        projection_1,
                                        ContactsContract.Data.RAW_CONTACT_ID
                                                + "=" + contactId, null, null);
                        // only the first phone number row is compared
                        while (phoneCursor.moveToNext()) {
                            String mimetype = phoneCursor.getString(0);
                            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                // Exact string equality, so formatting matters: "555-1234" does
                                // not match "5551234". For contacts 5 and 9 named Ann whose first
                                // numbers are "123" and "456", looking up ("Ann", "123") gives
                                // [5].
                                if (phoneCursor.getString(1).equals(inumber)) {
                                    Log.i(TAG, "getRawContactId has same name and phonenum");
                                    ret_rawContactId.add(contactId);
                                }
                                break;
                            }
                        }
                        // The inner cursor is closed after each contact so that only one data
                        // cursor is open at a time.
                        phoneCursor.close();
                    }
                } else {
                    Log.i(TAG, "getRawContactId cursor == null or else");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getRawContactId Exception e=" + e);
            } finally {
                if (cursor_cx != null) {
                    cursor_cx.close();
                    Log.i(TAG, "getRawContactId cursor.close");
                }
            }

        } else if (!TextUtils.isEmpty(iname) && TextUtils.isEmpty(inumber)) {
            // Name-only case: contacts with this name and no phone number at all; the email is not
            // compared.
            String selection_c = "((display_name=?) AND (has_phone_number=0))";
            final String[] projection = { ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, };
            Cursor cursor_cx = mResolver.query(
                    EncryptContactsContract.Contacts.CONTENT_URI, projection,
                    selection_c, new String[] { iname }, null);
            try {
                if (cursor_cx != null && cursor_cx.getCount() > 0) {
                    while (cursor_cx.moveToNext()) {
                        long contactId = cursor_cx.getLong(0);
                        Log.i(TAG, "getRawContactId rawContactId=" + contactId);
                        // Every phoneless contact with this name is collected, so duplicates by
                        // name are all returned.
                        ret_rawContactId.add(contactId);
                    }
                } else {
                    Log.i(TAG, "getRawContactId cursor == null or else");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getRawContactId Exception e=" + e);
            } finally {
                if (cursor_cx != null) {
                    cursor_cx.close();
                    Log.i(TAG, "getRawContactId cursor.close");
                }
            }
        }
        Log.i(TAG, "getRawContactId  ret_rawContactId=" + ret_rawContactId);
        return ret_rawContactId;
    }

    /**
     * Applies the same two-case matching as getRawContactId and returns the same ids, typed as a
     * List and without the final log line.
     */
    private List<Long> getRawContactIdList(String iname, String inumber) {
        List<Long> retList_rawContactId = new ArrayList<Long>();
        if (!TextUtils.isEmpty(iname) && !TextUtils.isEmpty(inumber)) {
            String selection_c = "((display_name=?) AND (has_phone_number=1))";
            final String[] projection = { ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, };
            final String[] projection_1 = { ContactsContract.Data.MIMETYPE,
                    ContactsContract.Data.DATA1, ContactsContract.Data.DATA12 };
            Cursor cursor = mResolver.query(
                    EncryptContactsContract.Contacts.CONTENT_URI, projection,
                    selection_c, new String[] { iname }, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long contactId = cursor.getLong(0);
                        Log.i(TAG, "getRawContactId rawContactId=" + contactId);
                        Cursor phoneCursor = mResolver.query(
                                EncryptContactsContract.Data.CONTENT_URI, 
                                projection_1,
                                ContactsContract.Data.RAW_CONTACT_ID + "=" + contactId,
                                null, null);
                        // only the first phone number row is compared
                        while (phoneCursor.moveToNext()) {
                            String mimetype = phoneCursor.getString(0);
                            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                                if (phoneCursor.getString(1).equals(inumber)) {
                                    Log.i(TAG, "getRawContactId has same name and phonenum");
                                    retList_rawContactId.add(contactId);
                                }
                                break;
                            }
                        }
                        phoneCursor.close();
                    }
                } else {
                    Log.i(TAG, "getRawContactId cursor == null or else");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getRawContactId Exception e=" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    Log.i(TAG, "getRawContactId cursor.close");
                }
            }
        } else if (!TextUtils.isEmpty(iname) && TextUtils.isEmpty(inumber)) {
            String selection_c = "((display_name=?) AND (has_phone_number=0))";
            final String[] projection = { ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, };
            Cursor cursor = mResolver.query(
                    EncryptContactsContract.Contacts.CONTENT_URI, projection,
                    selection_c, new String[] { iname }, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        long contactId = cursor.getLong(0);
                        retList_rawContactId.add(contactId);
                        Log.i(TAG, "getRawContactId rawContactId=" + contactId);
                    }
                } else {
                    Log.i(TAG, "getRawContactId cursor == null or else");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "getRawContactId Exception e=" + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                    Log.i(TAG, "getRawContactId cursor.close");
                }
            }
        }
        return retList_rawContactId;
    }

    // delete the contacts that have no phone number
    public boolean deleteInCompleteContact() {
        Log.i(TAG, "deleteInCompleteContact ");
        boolean ret_delete = false;
        // Every contact with no phone number is selected, whatever its name or email.
        ArrayList<Long> rawContactId = getInCompleteContactRawContactId();
        if (rawContactId.isEmpty()) {
            Log.i(TAG, "deleteInCompleteContact no this contact");
            ret_delete = false;
        } else {
            // Each id is deleted from the RawContacts URI one by one; the result is true if at
            // least one delete call was made.
            for (long temp : rawContactId) {
                int rowsDeleted=0;
                rowsDeleted=mResolver.delete(ContentUris.withAppendedId(
                        EncryptContactsContract.RawContacts.CONTENT_URI, temp), null, null);
                ret_delete = true;
                Log.i(TAG, "deleteInCompleteContact rowsDeleted="+rowsDeleted);
            }
        }
        return ret_delete;
    }

    // get the rawcontact ids of the contacts that have no phone number
    private ArrayList<Long> getInCompleteContactRawContactId() {
        ArrayList<Long> ret_rawContactId = new ArrayList<Long>();
        // The selection needs no arguments, so null is passed for them below.
        String selection_c = "(has_phone_number=0)";
        final String[] projection = { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER, };
        Cursor cursor_cx = mResolver.query(
                EncryptContactsContract.Contacts.CONTENT_URI, projection,
                selection_c, null, null);
        try {
            if (cursor_cx != null && cursor_cx.getCount() > 0) {
                while (cursor_cx.moveToNext()) {
                    long contactId = cursor_cx.getLong(0);
                    Log.i(TAG, "getInCompleteContactRawContactId rawContactId=" + contactId);
                    ret_rawContactId.add(contactId);
                }
            } else {
                Log.i(TAG, "getInCompleteContactRawContactId cursor == null or else");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getInCompleteContactRawContactId Exception e=" + e);
        } finally {
            if (cursor_cx != null) {
                cursor_cx.close();
                Log.i(TAG, "getInCompleteContactRawContactId cursor.close");
            }

        }

        return ret_rawContactId;

    }

    /**
     * Holds one contact's name, number, email and id; the enclosing class writes the private
     * fields directly when reading data rows, which Java allows for a nested class.
     */
    public static class Person {

        /**
         * Substituted by both constructors for a null or empty name.
         */
        private static final String defaultName = "Unknown";
        private String name; // name can not be empty
        private String number; // phone number
        private String email; // email
        /**
         * Set to the raw contact id by getContactsInfo, -1 when no contact was read, and 0 from
         * the three-argument constructor.
         */
        private long id;

        /**
         * Leaves id at 0; number and email are stored as given, null included.
         */
        public Person(String name, String number, String email) {
            if (TextUtils.isEmpty(name)) {
                this.name = defaultName;
            } else {
                this.name = name;
            }
            this.number = number;
            this.email = email;
        }

        /**
         * Same name defaulting as the three-argument constructor, plus an explicit id.
         */
        public Person(long id, String name, String number, String email) {
            this.id = id;
            if (TextUtils.isEmpty(name)) {
                this.name = defaultName;
            } else {
                this.name = name;
            }
            this.number = number;
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getEmail() {
            return email;
        }

        public long getId() {
            return id;
        }

        @Override
        public String toString() {
            // Included in every log line that prints a Person, so only the id appears in the log.
            StringBuilder sb = new StringBuilder();
            sb.append("Person:");
            sb.append(" id=").append(id);
            return sb.toString();
        }
    }

}
