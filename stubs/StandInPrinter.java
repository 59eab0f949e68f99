/*
 * Stand-in for a printer (no print server runs here): a print service for 2D print jobs that draws
 * each page it is sent into an image, kept in pages and written as pageN.png into the folder named
 * by -Dstub.print.out (nothing written when unset). Java's print service lookup finds it through
 * META-INF/services/javax.print.PrintServiceLookup (StandInPrinter$Lookup), so it shows in the
 * print dialog.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.print.*;
import javax.print.attribute.*;
import javax.print.event.*;
import javax.imageio.ImageIO;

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
          String out = System.getProperty("stub.print.out");
          // a printable alone (no book) gives UNKNOWN_NUMBER_OF_PAGES: its pages run until NO_SUCH_PAGE
          for (int i = 0, n = p.getNumberOfPages(); n == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < n; i++) {
            PageFormat f = p.getPageFormat(i);
            BufferedImage im = new BufferedImage((int) f.getWidth(), (int) f.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, im.getWidth(), im.getHeight());
            boolean exists = p.getPrintable(i).print(g, f, i) == Printable.PAGE_EXISTS;
            g.dispose();
            if (!exists) break;
            pages.add(im);
            if (out != null) ImageIO.write(im, "png", new File(out, "page" + pages.size() + ".png"));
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

  /** The lookup that Java's print service lookup loads from META-INF/services: this one printer, also as default. */
  public static class Lookup extends PrintServiceLookup {
    private static final PrintService printer = new StandInPrinter();
    public PrintService[] getPrintServices(DocFlavor f, AttributeSet a) {
      return f == null || printer.isDocFlavorSupported(f) ? new PrintService[] { printer } : new PrintService[0];
    }
    public PrintService[] getPrintServices() { return new PrintService[] { printer }; }
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] f, AttributeSet a) { return new MultiDocPrintService[0]; }
    public PrintService getDefaultPrintService() { return printer; }
  }
}
