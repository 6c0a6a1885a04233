/*
 * Sends a Worker to the server and reports the result back on the main thread. The worker's id
 * picks which endpoint is called, so one screen can both create and edit.
 */
package com.zenvitra.jiamitem.home.worker.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.Worker;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * Posts a new Worker to the server, or an edited one (it has an id) to the update endpoint, and
 * reports the outcome to AddWorkerView.
 */
public class AddWorkerPresenter extends BasePresenter<AddWorkerPresenter.AddWorkerView> {

    /**
     * An id of 0 calls saveWorker, so a worker with id 0 is created. Any other id, such as 17,
     * calls updateWorker. The whole worker is serialized into the body, and the network call runs
     * on the io scheduler.
     */
    public void saveWorker(Worker worker) {
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(worker);
        (worker.getId() == 0 ? ServiceManager.getApiService().saveWorker(body)
                : ServiceManager.getApiService().updateWorker(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        // The view may be detached by the time the response arrives, so both
                        // callbacks do nothing when it is null.
                        if(view!=null) {
                            view.showSuccess();
                            view.onSaveSuccess();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        if(view!=null) {
                            // Both outcomes call showSuccess first. Only the second call tells the
                            // view whether the save worked.
                            view.showSuccess();
                            view.onFailed(throwable);
                        }
                    }
                });
    }

    /**
     * Adds a save callback to the showSuccess and onFailed callbacks from PresenterView that this
     * presenter also uses.
     */
    public interface AddWorkerView extends PresenterView {
        void onSaveSuccess();
    }
}
