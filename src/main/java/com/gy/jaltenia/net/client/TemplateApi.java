package com.gy.jaltenia.net.client;

import android.content.Context;
import android.text.TextUtils;

import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.Template;
import com.jaltenia.library.utils.PrefUtils;

import java.util.ArrayList;

/**
 * The older template screen's client: the templates available to the current company, or the
 * personal ones without a company (the live template/available and
 * template/user/personalavailable).
 */
public class TemplateApi extends ContractBizHandler {
    private final Context context;

    public TemplateApi(Context context) {
        super(context);
        this.context = context;
    }

    public void fetchTemplates(String tag, ResultCallback<ArrayList<Template>> callback) {
        String companyId = PrefUtils.getCompanyId(context);
        getAvailableTemplates(tag, companyId, TextUtils.isEmpty(companyId), null, callback);
    }
}
