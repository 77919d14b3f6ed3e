// Stand-in for top.zibin.luban's OnRenameListener (the library is not served in a version that
// fits the calls): gives the file name of a compressed picture in the target folder.
package top.zibin.luban;

public interface OnRenameListener {

    String rename(String filePath);
}
