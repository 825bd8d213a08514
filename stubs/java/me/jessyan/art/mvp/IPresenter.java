// Stand-in for the MVPArt framework interface of this name: the presenter layer of MVP.
package me.jessyan.art.mvp;

public interface IPresenter {
    void onDestroy();
}
