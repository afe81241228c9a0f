/*
 * Loads the device's phone contacts on a background thread, sorts them by pinyin initial and shows
 * them in a lettered list from which the user picks one to hand back to the caller. initData puts
 * the adapter on the shared `contacts` list, shows a progress dialog and starts queryRunnable if
 * permission is already held; onContactsGranted also starts it. The runnable fills allContacts,
 * merges company names, sorts, then sends queryDoneWhat so the handler copies the result into
 * `contacts` on the main thread. A side bar jumps to a letter section and a search view filters
 * the same list. Picking from either list returns the Contact under "INTENT_EXTRA" with RESULT_OK
 * and finishes.
 */
package com.gy.jaltenia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.frame.base.BaseActivity;
import com.gy.jaltenia.ui.adapter.ContactAdapter2;
import com.gy.jaltenia.ui.adapter.ContactChooseAdapter;
import com.gy.jaltenia.ui.view.SearchTransparentView;
import com.gy.jaltenia.ui.view.SideBar;
import com.gy.jaltenia.util.LogUtils2;
import com.gy.jaltenia.util.PinyinUtils;
import com.gy.jaltenia.util.SearchFilter;
import com.gy.jaltenia.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ContactChooseActivity extends BaseActivity {

    private RecyclerView contactRecycler;
    private SideBar sideBar;
    private TextView sectionView;
    private TextView letterView;
    private RelativeLayout emptyView;
    private LinearLayoutManager layoutManager;
    private ContactAdapter2 adapter;

    private SearchTransparentView searchView;
    private ContactChooseAdapter searchAdapter;
    private LinearLayout searchLayout;

    /**
     * Message code that queryRunnable sends when loading ends; the handler acts on no other code.
     */
    private final int queryDoneWhat = 1000;

    /**
     * `contacts` is the list the adapter and search read; it changes only in the handler on the
     * main thread, while the worker thread writes only allContacts.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    private ArrayList<Contact> allContacts = new ArrayList<>();

    /**
     * startTime is set in initViews and endTime in the handler; their difference is logged as the
     * total load time.
     */
    private long startTime = 0;
    private long endTime = 0;

    private Context context = this;

    /**
     * Created in a field initializer, so it binds to the thread that builds the activity, and
     * handleMessage runs there; that is why the worker's result is copied here rather than in the
     * runnable.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == queryDoneWhat) {
                contacts.clear();
                contacts.addAll(allContacts);
                progressDialog.hide();
                sideBar.setVisibility(View.VISIBLE);
                if (contacts.size() > 0) {
                    sectionView.setVisibility(View.VISIBLE);
                    // The sticky header starts with the first contact's letter, e.g. "A", and the
                    // scroll listener keeps it updated.
                    sectionView.setText(contacts.get(0).getSortLetter());
                } else {
                    sectionView.setVisibility(View.GONE);
                }
                if (contacts == null || contacts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                endTime = System.currentTimeMillis();
                LogUtils2.logWarnTagged("queryTime", "总耗时: " + (endTime - startTime));
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * The column order is relied on below: index 0 is the name, 1 the number, 2 the contact id.
     */
    private static final String[] PHONE_PROJECTION = {PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    /**
     * Index 0 is the contact id matched against getSystemId, index 1 the company name.
     */
    private static final String[] ORGANIZATION_PROJECTION = {
            ContactsContract.CommonDataKinds.Organization.CONTACT_ID,
            ContactsContract.CommonDataKinds.Organization.COMPANY};

    /**
     * Runs off the main thread: reads phone rows, then organization rows, sorts, and signals the
     * handler; it must not touch views.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            long queryStartTime = System.currentTimeMillis();
            Cursor phoneCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PHONE_PROJECTION, null,
                    null, null);
            if (phoneCursor != null) {
                // The Phone table has one row per number, so a contact with two numbers becomes
                // two Contact entries sharing one systemId.
                while (phoneCursor.moveToNext()) {
                    //得到手机号码
                    String phoneNumber = phoneCursor.getString(1);
                    //当手机号码为空的或者为空字段 跳过当前循环
                    if (TextUtils.isEmpty(phoneNumber))
                        continue;

                    //得到联系人名称
                    String contactName = phoneCursor.getString(0);

                    //得到联系人Id
                    Long contactId = phoneCursor.getLong(2);

                    Contact contact = new Contact();
                    contact.setSystemId(contactId);
                    contact.setTenantName(contactName);
                    contact.setContact(phoneNumber);
                    contact.setCompanyName("");
                    allContacts.add(contact);
                }
                phoneCursor.close();
            }

            // The selection keeps only Data rows of the organization MIME type, so each row pairs
            // a contact id with a company.
            Cursor cursor = getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, ORGANIZATION_PROJECTION,
                    ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Long id = cursor.getLong(0);
                    String company = cursor.getString(1);
                    LogUtils2.logWarnTagged("queryTime", "公司id:" + id + "  公司名称：" + company);
                    // Rows without an id or a company are skipped, leaving the companyName of ""
                    // set above.
                    if (id != null && !TextUtils.isEmpty(company)) {
                        int size = allContacts.size();
                        // Every entry with a matching systemId gets the company, so all number
                        // rows of one contact carry it; this scans the whole list once per
                        // organization row.
                        for (int i=0; i<size; i++) {
                            if (id.equals(allContacts.get(i).getSystemId())) {
                                allContacts.get(i).setCompanyName(company);
                            }
                        }
                    }
                }
                cursor.close();
            }
            long queryEndTime = System.currentTimeMillis();
            LogUtils2.logWarnTagged("queryTime", "查询耗时: " + (queryEndTime - queryStartTime));
            // Sorting happens before the message so the handler receives an ordered list.
            sortContacts();

            handler.sendEmptyMessage(queryDoneWhat);
        }
    };

    /**
     * Converts each name to pinyin and derives a section letter, e.g. "zhangsan" gives pinyin
     * "zhangsan" and letter "Z", while a name whose pinyin starts with "1" gets "#". Entries with
     * an empty name are skipped and keep no pinyin or letter.
     */
    private void computePinyin() {
        for (Contact contact : allContacts) {
            if (TextUtils.isEmpty(contact.getTenantName())) {
                continue;
            }
            String chineseName = contact.getTenantName();
            //将汉字转换为全拼
            String pingyin = PinyinUtils.toPinyin(chineseName);

            contact.setPinyin(pingyin.toLowerCase());
            //拼音首字母
            String sort = pingyin.length() > 0 ? pingyin.substring(0, 1).toUpperCase() : "";

            if (sort.matches("[A-Z]")) {
                contact.setSortLetter(sort);
            } else {
                contact.setSortLetter("#");
            }
        }
    }

    /**
     * Computes pinyin, then sorts allContacts so "@" entries come first, "#" entries last, and the
     * rest follow pinyin order; called from the worker thread in queryRunnable.
     */
    public void sortContacts() {
        long startSortTime = System.currentTimeMillis();
        computePinyin();
        Collections.sort(allContacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                // "@" sorts first, "#" last, the rest by pinyin
                if (("@".equals(lhs.getSortLetter()) && !"@".equals(rhs.getSortLetter()))
                        || ("#".equals(rhs.getSortLetter()) && !"#".equals(lhs.getSortLetter()))) {
                    // E.g. "@" against "A" gives -1, and "A" against "#" also gives -1, placing
                    // lhs first.
                    return -1;
                } else if (("#".equals(lhs.getSortLetter()) && !"#".equals(rhs.getSortLetter()))
                        || ("@".equals(rhs.getSortLetter()) && !"@".equals(lhs.getSortLetter()))) {
                    // The mirror cases: "#" against "B", or "B" against "@", put lhs after rhs.
                    return 1;
                } else {
                    try {
                        // Contacts skipped in computePinyin have no pinyin and are ordered after
                        // the others.
                        if (lhs.getPinyin() == null || rhs.getPinyin() == null) {
                            return lhs.getPinyin() == null ? (rhs.getPinyin() == null ? 0 : 1) : -1;
                        }
                        return lhs.getPinyin().compareTo(rhs.getPinyin());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If a comparison throws, lhs is ordered after rhs.
                        return 1;
                    }
                }
            }
        });

        long endSortTime = System.currentTimeMillis();
        LogUtils2.logWarnTagged("queryTime", "排序耗时: " + (endSortTime - startSortTime));
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getExtraLayoutId() {
        return R.layout.activity_contact_choose;
    }

    @Override
    protected void initViews() {
        // Marks the start of the total load time logged by the handler.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initPresenters() {
        // Finds the views and hides the section header, side bar and empty view until the handler
        // decides what to show.
        setTitle(R.string.mobile_book_title);
        StatusBarUtils.setColor(ContactChooseActivity.this,0xffffffff);
        emptyView = (RelativeLayout) findViewById(R.id.empty_rr);
        sectionView = (TextView) findViewById(R.id.tv_section);
        contactRecycler = (RecyclerView) findViewById(R.id.content_contact_choose);
        sideBar = (SideBar) findViewById(R.id.sidebar_contact_choose);
        letterView = (TextView) findViewById(R.id.letter_contact_choose);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchView = (SearchTransparentView) findViewById(R.id.stv_search);


        // The side bar shows the letter being touched in letterView.
        sideBar.setTextView(letterView);
        sectionView.setVisibility(View.GONE);
        sideBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onContactsGranted() {
        // Starts the same query thread as initData does when permission is already held.
        new Thread(queryRunnable).start();
    }

    @Override
    protected void onContactsDenied() {
        // Without permission no query runs, so the dialog is hidden and the empty view shown over
        // the empty list.
        progressDialog.hide();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        layoutManager = new LinearLayoutManager(context);
        contactRecycler.setLayoutManager(layoutManager);
        // The adapter holds the same `contacts` instance, so the handler's clear/addAll plus
        // notifyDataSetChanged refresh it without a new adapter.
        adapter = new ContactAdapter2(this, contacts);
        contactRecycler.setAdapter(adapter);
        searchAdapter = new ContactChooseAdapter(this);

        progressDialog.setMessage(getString(R.string.common_loading_get_contact_list));
        progressDialog.show();

        // When requestContactsPermission returns false, nothing starts here and the dialog stays
        // up.
        if (requestContactsPermission()) {
            new Thread(queryRunnable).start();
        }
    }

    @Override
    protected void initEvent() {
        contactRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible row's letter drives the sticky section header.
                int lastItem = layoutManager.findFirstVisibleItemPosition();
                sectionView.setText(contacts.get(lastItem).getSortLetter());
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // -1 means no contact in that letter's section, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // An offset of 0 puts the section's first row at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        adapter.setOnContactClickListener(new ContactAdapter2.OnContactClickListener() {
            @Override
            public void onContactClick(int position, Contact contact) {
                Intent intent = new Intent();
                // The chosen Contact goes back to the caller under "INTENT_EXTRA".
                intent.putExtra("INTENT_EXTRA", contact);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering search hides the common header; cancelling below shows it again.
                getCommonHeader().setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
            }
        });
        searchView.setOnCancelClickListener(new SearchTransparentView.OnCancelClickListener() {
            @Override
            public void onClick(View v) {
                getCommonHeader().setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
            }
        });
        searchView.setSearchTextListener(new SearchTransparentView.OnSearchTextListener() {
            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after, ListView list) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, ListView list) {

                // Filters the displayed contacts on each text change; each result is a map keyed
                // by Integer that searchAdapter consumes.
                ArrayList<HashMap<Integer, Object>> searchs = SearchFilter.filterContacts(contacts, s);
                list.setDividerHeight(0);
                // The search adapter is attached once; later keystrokes only update its data.
                if (!(list.getAdapter() instanceof ContactChooseAdapter)) {
                    list.setAdapter(searchAdapter);
                }
                list.setVisibility(View.VISIBLE);
                searchAdapter.updateContacts(searchs);
                // Shows the empty hint only when the filter found nothing.
                searchView.setEmptyVisibility(searchs.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAfterTextChanged(Editable s, ListView list) {

            }
        });

        searchAdapter.setListener(new ContactChooseAdapter.OnContactSelectedListener() {
            @Override
            public void onContactSelected(int position, Contact contact) {
                // Same result as a tap in the main list.
                Intent intent = new Intent();
                intent.putExtra("INTENT_EXTRA", contact);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


}
