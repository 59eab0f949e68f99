/*
 * Stand-in for a printer (no print server runs here): a print service for 2D print jobs that draws
 * each page it is sent into an image, kept in pages. Register it with
 * PrintServiceLookup.registerService(new StandInPrinter()) and it shows in the print dialog.
 */
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.print.*;
import javax.print.attribute.*;
import javax.print.event.*;

public class StandInPrinter implements PrintService {
  public static final List<BufferedImage> pages = new ArrayList<>();
  private static final DocFlavor[] flavors = { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };

  public String getName() { return "Stand-in printer"; }
  public DocPrintJob createPrintJob() {
    PrintService service = this;
    return new DocPrintJob() {
      public PrintService getPrintService() { return service; }
      public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }
      public void addPrintJobListener(PrintJobListener l) {}
      public void removePrintJobListener(PrintJobListener l) {}
      public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) {}
      public void removePrintJobAttributeListener(PrintJobAttributeListener l) {}
      public void print(Doc doc, PrintRequestAttributeSet a) throws PrintException {
        try {
          Pageable p = (Pageable) doc.getPrintData();
          for (int i = 0; i < p.getNumberOfPages(); i++) {
            PageFormat f = p.getPageFormat(i);
            BufferedImage im = new BufferedImage((int) f.getWidth(), (int) f.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            if (p.getPrintable(i).print(g, f, i) == Printable.PAGE_EXISTS) pages.add(im);
            g.dispose();
          }
        } catch (Exception e) { throw new PrintException(e); }
      }
    };
  }
  public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {}
  public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {}
  public PrintServiceAttributeSet getAttributes() { return new HashPrintServiceAttributeSet(); }
  public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) { return null; }
  public DocFlavor[] getSupportedDocFlavors() { return flavors.clone(); }
  public boolean isDocFlavorSupported(DocFlavor f) { return Arrays.asList(flavors).contains(f); }
  public Class<?>[] getSupportedAttributeCategories() { return new Class<?>[0]; }
  public boolean isAttributeCategorySupported(Class<? extends Attribute> c) { return false; }
  public Object getDefaultAttributeValue(Class<? extends Attribute> c) { return null; }
  public Object getSupportedAttributeValues(Class<? extends Attribute> c, DocFlavor f, AttributeSet a) { return null; }
  public boolean isAttributeValueSupported(Attribute a, DocFlavor f, AttributeSet s) { return false; }
  public AttributeSet getUnsupportedAttributes(DocFlavor f, AttributeSet a) { return null; }
  public ServiceUIFactory getServiceUIFactory() { return null; }
}
