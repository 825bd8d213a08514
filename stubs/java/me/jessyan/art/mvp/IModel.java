// Stand-in for the MVPArt framework interface of this name: the model layer of MVP.
package me.jessyan.art.mvp;

public interface IModel {
    void onDestroy();
}
