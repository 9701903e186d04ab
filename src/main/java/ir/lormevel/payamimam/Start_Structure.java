/*
 * Plain data holder for one list row, read by StartAdapter.
 */
package ir.lormevel.payamimam;

public class Start_Structure {
    String Title;
    String Jeld;
    String Comment;
    int MetaDataID;
}
