// Stand-in for the MVPArt framework class of this name: a presenter holding its model and the
// subscriptions to dispose of when it ends.
package me.jessyan.art.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<M extends IModel> implements IPresenter {
    protected M mModel;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BasePresenter(M model) {
        mModel = model;
    }

    public void addDispose(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        // Once disposed, the container also disposes anything added later.
        mCompositeDisposable.dispose();
        if (mModel != null) {
            mModel.onDestroy();
        }
        mModel = null;
    }
}
