/*
 * Fetches a page of notifications without a login check. Exactly the first three Integer arguments
 * are passed to getAllNotication.
 */
package com.galdarix.oven.business.task;

import android.content.Context;

import com.galdarix.oven.business.api.NoticficationAPI;
import com.galdarix.oven.domain.http.BasePageResponse;
import com.galdarix.oven.domain.http.Noticfication;

public class GetAllNoticfication extends BaseAsyncTask<Integer, Void, BasePageResponse<Noticfication>>{

    public GetAllNoticfication(Context context, PostExecuting<BasePageResponse<Noticfication>> executing) {
        super(context, executing);
    }

    @Override
    protected BasePageResponse<Noticfication>  doInBackground(Integer... params) {
        // Needs at least three execute arguments, or an index error is thrown.
        return new NoticficationAPI().getAllNotication(params[0],params[1],params[2]);
    }
}
