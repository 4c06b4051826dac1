// Stand-in for MuPDF's MuPDFCore (native renderer): hands page count, page size and page drawing on to Apache PDFBox.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

public class MuPDFCore {

	private PDDocument document;
	private PDFRenderer renderer;

	/** Opens the PDF file; a file PDFBox cannot open (also one locked by a password) throws. */
	public MuPDFCore(Context context, String filename) throws Exception {
		document = Loader.loadPDF(new File(filename));
		renderer = new PDFRenderer(document);
	}

	/** Documents that need a password already fail in the constructor. */
	public boolean needsPassword() {
		// MuPDF's needsPassword reports whether the opened document is encrypted, but this one is
		// fixed at false.
		return false;
	}

	public synchronized int countPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/** Page size in points, as the page is shown (rotation applied). */
	public synchronized PointF getPageSize(int page) {
		PDPage p = document.getPage(page);
		PDRectangle box = p.getCropBox();
		boolean turned = p.getRotation() % 180 != 0;
		return turned ? new PointF(box.getHeight(), box.getWidth()) : new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH pixels
	 * into the top left corner of bm.
	 */
	public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		int w = Math.min(patchW, bm.getWidth());
		int h = Math.min(patchH, bm.getHeight());
		if (document == null || w <= 0 || h <= 0) {
			return;
		}
		PointF size = getPageSize(page);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			// PDFBox clears the page with the background colour before drawing
			g.setBackground(Color.WHITE);
			g.clearRect(0, 0, w, h);
			g.translate(-patchX, -patchY);
			renderer.renderPageToGraphics(page, g, pageW / size.x, pageH / size.y);
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot render page " + page, e);
		} finally {
			g.dispose();
		}
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	public synchronized void onDestroy() {
		if (document != null) {
			try {
				document.close();
			} catch (java.io.IOException e) {
				android.util.Log.w("MuPDFCore", "close failed", e);
			}
			document = null;
			renderer = null;
		}
	}

	/** PDF form alerts are not handled by the stand-in. */
	public void startAlerts() {
	}

	public void stopAlerts() {
	}
}
