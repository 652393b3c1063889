/*
 * Uses the pick tests' JobServer as an HTTP server that answers set paths and records each request
 * as "METHOD path body". The test deletes the cached tmp.pdf, serves a hand-written two-page PDF
 * at the report path, and sets PdfViewerActivity's static file path. It then starts the viewer
 * through the server. It waits until the download has filled the cache file before checking the
 * bytes, the request, the PDFView and the confirm button.
 */
package fenladex.wms.activity;

import static fenladex.wms.activity.pick.PickScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fenladex.wms.R;
import fenladex.wms.activity.pick.JobServer;
import unnamed.FileUtils;

/**
 * Viewing a PDF report: the report the starter names is downloaded and shown; confirm closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {

    private JobServer server;

    @Before
    public void setUp() throws Exception {
        server = new JobServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A two-page report. Robolectric has no native part for android.graphics.pdf.PdfDocument, so
     * the test writes the PDF itself.
     */
    private static String report() {
        // A minimal PDF: a catalog, a page tree with a count of 2, and two pages with a 595 by 842
        // point media box. Plain ASCII, so its string length equals its byte length.
        return "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
                + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n";
    }

    @Test
    public void theReportIsDownloadedAndShownThenConfirmCloses() throws Exception {
        File cached = FileUtils.getFile("tmp.pdf");
        // Deleted first, so the length check below can only pass on this run's download.
        cached.delete();
        server.answer("/report/G01.pdf", report());
        // The path is given without a leading slash, and the request still goes to /report/G01.pdf
        // at the server's root.
        PdfViewerActivity.Companion.setFilePath("report/G01.pdf");

        PdfViewerActivity viewer = server.start(PdfViewerActivity.class);
        // Compares the file length with the report's length to know the download is complete
        // before its bytes are read.
        assertTrue(await(() -> cached.length() == report().length()));
        assertEquals(report(), new String(Files.readAllBytes(cached.toPath()), StandardCharsets.US_ASCII));
        // A GET has no body, hence the trailing space after the path.
        assertEquals("GET /report/G01.pdf ", server.requests.get(0));
        assertTrue(viewer.findViewById(R.id.pdfView) instanceof PDFView);
        assertTrue(viewer.findViewById(R.id.pdfView).isShown());

        viewer.findViewById(R.id.confirmToNext).performClick();
        assertTrue(viewer.isFinishing());
    }
}
