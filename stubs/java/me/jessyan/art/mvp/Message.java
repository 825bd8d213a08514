// Stand-in for the MVPArt framework class of this name: a message carrying a presenter's answer
// (what, arg1, arg2, obj, objs) to its target view.
package me.jessyan.art.mvp;

public class Message {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    public Object[] objs;
    private IView target;

    public static Message obtain(IView v) {
        Message message = new Message();
        message.target = v;
        return message;
    }

    public static Message obtain(IView v, Object[] objs) {
        Message message = obtain(v);
        message.objs = objs;
        return message;
    }

    public static Message obtain(IView v, Object obj) {
        Message message = obtain(v);
        message.obj = obj;
        return message;
    }

    public static Message obtain(IView v, int what, Object obj) {
        Message message = obtain(v, obj);
        message.what = what;
        return message;
    }

    public static Message obtain(IView v, int what, int arg1, int arg2, Object[] objs) {
        Message message = obtain(v, objs);
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        return message;
    }

    public IView getTarget() {
        return target;
    }

    /** Gives the message to its target, then clears it; it must not be sent again. */
    public void handleMessageToTarget() {
        handleMessageToTargetUnrecycle();
        what = 0;
        arg1 = 0;
        arg2 = 0;
        obj = null;
        objs = null;
        target = null;
    }

    /** Gives the message to its target and keeps it as it is, so it can be sent again. */
    public void handleMessageToTargetUnrecycle() {
        if (target == null) {
            throw new IllegalArgumentException("target is null");
        }
        target.handleMessage(this);
    }
}
