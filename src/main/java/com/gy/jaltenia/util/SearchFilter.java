/*
 * Matches each entry of a list against a search text that is trimmed and lower-cased once, trying
 * name, pinyin, contact detail and company in that fixed order through one shared matcher.
 * Contacts and employees come back in input order, each wrapped in a one-entry map whose key says
 * which field hit. Select items come back as they are.
 */
package com.gy.jaltenia.util;

import android.text.TextUtils;

import com.gy.jaltenia.dal.jsonbean.Contact;
import com.gy.jaltenia.dal.jsonbean.EmployeeDesc;
import com.gy.jaltenia.ui.model.SelectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Finds the contacts, employees or members matching a search text by name, by pinyin, by phone
 * or e-mail, or by company. Each contact or employee hit is a one-entry map keyed by what it
 * matched (TYPE_*), the first match in that order.
 */
public class SearchFilter {

    /**
     * Keys run from 1 to 4 in the order matchType tries the fields; a matchType result of 0 means
     * no field matched.
     */
    public static final int TYPE_NAME = 1;
    public static final int TYPE_PINYIN = 2;
    public static final int TYPE_CONTACT = 3;
    public static final int TYPE_COMPANY = 4;

    /**
     * The query must already be lower-case, as normalize makes it; an empty or null value never
     * matches.
     */
    private static boolean contains(String value, String query) {
        return !TextUtils.isEmpty(value) && value.toLowerCase(Locale.ROOT).contains(query);
    }

    private static String normalize(CharSequence text) {
        return text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
    }

    private static HashMap<Integer, Object> hit(int type, Object item) {
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(type, item);
        return map;
    }

    private static int matchType(String query, String name, String pinyin, String contact, String company) {
        if (contains(name, query)) {
            return TYPE_NAME;
        }
        // Besides the stored pinyin, the name's own pinyin is tried with all spaces taken out of
        // both sides, so "张三" as "zhangsan" is found by "zhangs" or by "zhang san".
        if (contains(pinyin, query) || contains(PinyinUtils.toPinyin(name).replace(" ", ""), query.replace(" ", ""))) {
            return TYPE_PINYIN;
        }
        if (contains(contact, query)) {
            return TYPE_CONTACT;
        }
        if (contains(company, query)) {
            return TYPE_COMPANY;
        }
        return 0;
    }

    public static ArrayList<HashMap<Integer, Object>> filterContacts(ArrayList<Contact> contacts, CharSequence text) {
        ArrayList<HashMap<Integer, Object>> result = new ArrayList<>();
        String query = normalize(text);
        // With nothing to search for, no contact is returned.
        if (query.isEmpty() || contacts == null) {
            return result;
        }
        for (Contact contact : contacts) {
            int type = matchType(query, contact.getRecipientName(), contact.getPinyin(), contact.getContact(),
                    TextUtils.isEmpty(contact.getTenantName()) ? contact.getCompanyName() : contact.getTenantName());
            if (type != 0) {
                result.add(hit(type, contact));
            }
        }
        return result;
    }

    /**
     * @param showLeave whether employees who have left are searched too
     */
    public static ArrayList<HashMap<Integer, Object>> filterEmployees(ArrayList<EmployeeDesc> employees, CharSequence text, boolean showLeave) {
        ArrayList<HashMap<Integer, Object>> result = new ArrayList<>();
        String query = normalize(text);
        if (query.isEmpty() || employees == null) {
            return result;
        }
        for (EmployeeDesc employee : employees) {
            if (!showLeave && employee.isDismissed()) {
                continue;
            }
            // Employees pass no company, so their hits are never TYPE_COMPANY; the contact detail
            // comes from getContract.
            int type = matchType(query, employee.getName(), employee.getPinyin(), employee.getContract(), null);
            if (type != 0) {
                result.add(hit(type, employee));
            }
        }
        return result;
    }

    public static ArrayList<SelectItem> filterSelectItems(ArrayList<SelectItem> items, CharSequence text) {
        ArrayList<SelectItem> result = new ArrayList<>();
        String query = normalize(text);
        if (items == null) {
            return result;
        }
        for (SelectItem item : items) {
            // Unlike the other two filters, an empty query keeps every item here instead of
            // returning none.
            if (query.isEmpty() || matchType(query, item.getName(), item.getPinyin(), item.getContact(), null) != 0) {
                result.add(item);
            }
        }
        return result;
    }
}
