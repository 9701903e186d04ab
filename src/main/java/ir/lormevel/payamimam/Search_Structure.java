/*
 * Holds one search hit: its ids, title, Jeld, full HTML and short summary.
 */
package ir.lormevel.payamimam;

public class Search_Structure {

    public int ContentID;
    public int ArticleID;
    public String Titles;
    public String Summary_Content;
    public String ContentHtml;
    public String Jeld;

}
