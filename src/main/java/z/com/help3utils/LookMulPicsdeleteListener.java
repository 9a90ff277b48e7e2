/*
 * Callback used by the picture viewer to report that it deleted one picture.
 */
package z.com.help3utils;

/**
 * 看大图时删除了一张图片后的回调。删除的位置在回调前已存入
 * InitMainApplication.setTmpMap("LOOK_PICS_DELETE_OF_POSITION", Integer)。
 */
public interface LookMulPicsdeleteListener {
    void lookdeleteMulpicsuccess();
}
