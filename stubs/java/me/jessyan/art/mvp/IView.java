// Stand-in for the MVPArt framework interface of this name: the view layer of MVP, which
// presenters answer through Message.
package me.jessyan.art.mvp;

import android.support.annotation.NonNull;

public interface IView {
    void showLoading();

    void hideLoading();

    void showMessage(@NonNull String message);

    void handleMessage(@NonNull Message message);
}
