package com.solvidex.yconion.utils.lasagna;

/**
 * Paths of one Word-to-HTML conversion (WordUtils). The HTML file is made in dir, named after the
 * Word file ("a.docx" gives dir/a.html); pictures go under dir as well, where the HTML finds them.
 */
public class BasicSet {
    private final String dir;
    private final String docPath;
    private final String htmlPath;

    public BasicSet(String dir, String docPath) {
        this.dir = dir;
        this.docPath = docPath;
        String name = FileUtils2.getFileNameWithExt(docPath);
        int dot = name.lastIndexOf('.');
        htmlPath = dir + "/" + (dot < 0 ? name : name.substring(0, dot)) + ".html";
    }

    public String getDir() {
        return dir;
    }

    public String getDocPath() {
        return docPath;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public String getPicturePath() {
        return dir;
    }
}
