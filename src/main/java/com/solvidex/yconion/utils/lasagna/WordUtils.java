/*
 * Converts the Word file at docPath into an HTML file at htmlPath, picking a converter by file
 * suffix. The paths come from a BasicSet through initSetting when the object is built. For ".doc",
 * doc2Html writes each embedded picture under dir, builds an HTML DOM with WordToHtmlConverter,
 * serializes it to a string, and stores it through writeFile. For ".docx", docx2Html streams XHTML
 * straight to htmlPath and extracts images under picturePath. word2html is the entry point, and it
 * reports the outcome as a path string.
 */
package com.solvidex.yconion.utils.lasagna;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.PictureType;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.converter.core.FileImageExtractor;
import org.apache.poi.xwpf.converter.core.FileURIResolver;
import org.apache.poi.xwpf.converter.xhtml.XHTMLConverter;
import org.apache.poi.xwpf.converter.xhtml.XHTMLOptions;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class WordUtils {
    /**
     * Replaced on every getInstance call, so it refers to the most recently built converter.
     */
    private static WordUtils instance;
    private FileOutputStream output;
    private String docPath;
    private int imgWidth = 0;
    private int presentPicture = 0;
    private static final String TAG = "WordUtils";
    public String htmlPath;
    private String picturePath;
    private String dir;

    private WordUtils(BasicSet set) {
        initSetting(set);
    }

    /**
     * Builds a fresh instance each time instead of reusing the previous one, so each call gets the
     * paths from its own set.
     */
    public static WordUtils getInstance(BasicSet set) {
        instance = new WordUtils(set);
        return instance;
    }

    /**
     * Returns htmlPath when no exception escapes, and "" when one does; the catch only ever sees
     * failures from doc2Html, because docx2Html catches its own exceptions.
     */
    public String word2html() {
        try {

            // Testing ".doc" first is sound because "a.docx" does not end with ".doc". The match
            // is case-sensitive, so "A.DOC" takes neither branch and htmlPath is returned with
            // nothing written.
            if (docPath.endsWith(".doc")) {
                doc2Html(htmlPath, FileUtils2.getFileNameWithExt(docPath));
            } else if (docPath.endsWith(".docx")) {
                docx2Html(htmlPath, FileUtils2.getFileNameWithExt(docPath));
            }
            Log.e("html_save_Path", htmlPath);
            return htmlPath;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error===", String.valueOf(e.getMessage()));
            Log.e("Error===", e.toString());
        }
        return "";
    }

    /**
     * Reads docPath with HWPF, writes the pictures to disk, converts the document to an HTML DOM,
     * then serializes that DOM into htmlPath; IO, parser and transformer errors propagate to the
     * caller.
     */
    public void doc2Html(String htmlPath, final String docName) throws TransformerException, IOException,
            ParserConfigurationException {
        InputStream inputStream = new FileInputStream(docPath);
        HWPFDocument wordDocument = new HWPFDocument(new POIFSFileSystem(inputStream));
        WordToHtmlConverter wordToHtmlConverter = new WordToHtmlConverter(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        wordToHtmlConverter.setPicturesManager(new PicturesManager() {
            public String savePicture(byte[] content, PictureType pictureType, String suggestedName, float widthInches,
                                      float heightInches) {
                // The converter puts this string into the HTML as the image reference. It is
                // docName up to its first dot plus "/" plus the suggested name, so "report.v2.doc"
                // with "image1.png" gives "report/image1.png". docName must contain a dot, or
                // substring(0, -1) throws.
                return docName.substring(0, docName.indexOf(".")) + "/"
                        + suggestedName;
            }
        });
        List<Picture> pics = wordDocument.getPicturesTable().getAllPictures();
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                Picture pic = pics.get(i);
                System.out.println(pic.suggestFullFileName());
                // Each picture goes to dir/<base name>/ under suggestFullFileName. mkdirs creates
                // that folder on the first picture. Only FileNotFoundException is caught here, so
                // an unopenable file is skipped while other IOExceptions end the conversion.
                try {
                    String tempPicPath = docName.substring(0, docName.indexOf("."));
                    new File(dir, tempPicPath).mkdirs();
                    FileOutputStream picOut = new FileOutputStream(dir + "/" + tempPicPath + "/"
                            + pic.suggestFullFileName());
                    try {
                        pic.writeImageContent(picOut);
                    } finally {
                        picOut.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        wordToHtmlConverter.processDocument(wordDocument);

        Document htmlDocument = wordToHtmlConverter.getDocument();
        NodeList nodeList = htmlDocument.getElementsByTagName("p");
        for (int i = 0; i < nodeList.getLength(); i++) {

        }

        // The DOM is serialized to memory as indented UTF-8 HTML before the output file is
        // touched.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DOMSource domSource = new DOMSource(htmlDocument);
        StreamResult streamResult = new StreamResult(out);

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer serializer = tf.newTransformer();
        serializer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        serializer.setOutputProperty(OutputKeys.METHOD, "html");
        serializer.transform(domSource, streamResult);
        out.close();

        // new String without a charset decodes with the platform default, which is UTF-8 on
        // Android and matches the serializer's encoding; writeFile then encodes the text as UTF-8
        // again.
        writeFile(new String(out.toByteArray()), htmlPath);
    }

    /**
     * Creates the file if it is missing, though its parent folder must already exist, then
     * truncates it and writes content as UTF-8. Errors are printed rather than thrown, so callers
     * cannot tell whether the write succeeded.
     */
    public void writeFile(String content, String path) {
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
            bw.write(content);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // bw is closed before fos so its buffered text is flushed into the file first.
            try {
                if (bw != null)
                    bw.close();
                if (fos != null)
                    fos.close();
            } catch (IOException ie) {
            }
        }
    }

    /**
     * Images are extracted to picturePath/pic/<base name>/, and the same folder is given as the
     * URI resolver so image references point there. Unused styles and header/footer pages are left
     * out. Every exception is logged and swallowed.
     */
    private void docx2Html(String htmlPath, String docName) {
        try {
            XWPFDocument document = new XWPFDocument(OPCPackage.open(docPath));
            XHTMLOptions options = XHTMLOptions.create().indent(4);
            String tempPicPath = docName.substring(0, docName.indexOf("."));
            File pictureDirectory = new File(this.picturePath + "/pic/" + tempPicPath + "/");
            options.setExtractor(new FileImageExtractor(pictureDirectory));
            options.URIResolver(new FileURIResolver(pictureDirectory));
            options.setIgnoreStylesIfUnused(true);
            options.setOmitHeaderFooterPages(true);

            File htmlFile = new File(htmlPath);
            // If htmlPath has no parent, getParentFile returns null and the resulting exception is
            // caught below.
            htmlFile.getParentFile().mkdirs();
            if (!htmlFile.exists()) {
                htmlFile.createNewFile();
            }
            OutputStream out = new FileOutputStream(htmlFile);
            // The finally block closes the stream even when convert throws.
            try {
                XHTMLConverter.getInstance().convert(document, out, options);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e("docx2Html", "ERROR");
            e.printStackTrace();
        }
    }

    /**
     * Copies the paths once, so later changes to set do not reach this instance.
     */
    private void initSetting(BasicSet set) {
        this.htmlPath = set.getHtmlPath();
        this.docPath = set.getDocPath();
        this.picturePath = set.getPicturePath();
        this.dir = set.getDir();
    }
}
