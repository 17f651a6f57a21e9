/*
 * Shows material orders in a Swing table, either all orders or those of the registration in the
 * owning window's melneDex field. The constructor loads the orders and measures a fixed width per
 * column from the font and the data. finishInit then reloads and sorts the orders, sets the row
 * height, builds a new JTable in the shared scroll pane and scrolls to the end. Cell text and
 * colour come from materialOrderArray by row index, not from the table model. The window calls
 * getHorizScrollPos, finishInit and setHorizScrollPos in that order on each refresh.
 */
package Maintenance;

import Controller.AppController;

import DataController.MelneDex.MelneDexData;
import DataController.MelneDex.MelneDex;
import DataController.Maintenance.MaterialOrder;
import DataController.Maintenance.MaterialOrderData;
import DataController.Preferences.UserPref;

import StdLib.DateTime;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Table overview of material orders, optionally limited to one aircraft registration.
 */
public class MaterialOrderOverview extends JTable
{

    private MaterialOrderOverviewWindow controller ;
    private JTable table ;

    /**
     * Column titles; their order sets the column index used by cellWidth, the column model and the
     * renderer switch.
     */
    private String [] headers = {"Datum", "OrderNr", "AC Reg", "Order bescrijving"};

    private int cellHeight ;
    /**
     * Pixel width per column, filled once in the constructor and not recomputed by finishInit.
     */
    private int [] cellWidth = {0,0,0,0};
    /**
     * Sum of the column widths plus intercell spacing, set by createTable; scrollViewResized
     * compares it with the scroll pane width.
     */
    private int rowWidth ;
        
    private int horizontalScrollPosition;
    
    private UserPref userPref ;
    
    /**
     * Static, so it is shared by all instances; it is set in the constructor only when a font is
     * found.
     */
    private static FontMetrics fontMetrics ;
    private JScrollPane scrollPane ;
    private static JPopupMenu overviewPopupMenu ;
    private static String [] text = { "Uitgevoerd", "Afgezegd"};
    
    private JMenuItem menuSetAtdNow ;
    private JMenuItem menuSetAtaNow ;
  

    /**
     * Rows of the table; the renderer and tableDoubleClick index it by row number, so it must
     * match getRowCount.
     */
    public ArrayList<MaterialOrder> materialOrderArray = new ArrayList<MaterialOrder>();


    /**
     * Loads the orders for controller.melneDex (or all orders when it is null) and sizes each
     * column. controller.melneDex must already be set when this runs.
     */
    public MaterialOrderOverview(MaterialOrderOverviewWindow controller, JScrollPane scrollView)
    {
        
        

        // Every known registration is measured, even when only one is shown, so the registration
        // column width does not change with the filter.
        ArrayList registration = MelneDexData.instance().array();

        Font font = AppController.getFont() ;

        this.controller = controller ;

        if (this.controller.melneDex != null) {
            this.materialOrderArray = MaterialOrderData.instance().loadDataOfMelneDex (this.controller.melneDex);
        }
        else {
            this.materialOrderArray = MaterialOrderData.instance().loadData();
        }

        userPref               = AppController.userEnv.userPref ;
        
        if (font == null) font = this.controller.getFont();
        
        if (font != null) fontMetrics = getFontMetrics(font) ;
        
        scrollPane     = scrollView ;
        
       
        int width = 0 ;

        // * Date values *
        
        width = calcWidth (fontMetrics, "00-00-0000", width) ;
        // A fixed sample date sets the width, e.g. a sample 60 wide gives 65, and the header call
        // then gives max(header width, 65) + 5.
        this.cellWidth[0] = calcWidth (fontMetrics, this.headers[0], width) ;        


        // * OrderNr *
        
        width = 0 ;
        // Thirteen digits, matching the %13d format the renderer uses for order numbers.
        width = calcWidth (fontMetrics, "0000000000000", width) ;
        this.cellWidth[1] = calcWidth (fontMetrics, this.headers[1], width) ;


        // * Ac Registration *
        
        width = 5 ;
        
        for (int i = 0 ; i < registration.size() ; i++) {

            MelneDex reg = (MelneDex) registration.get(i); 
           
            // Passing width - 5 strips the padding added by the previous call, so padding is not
            // added once per entry; the loop ends with the widest name plus 5. With no
            // registrations width stays 5 and the header alone decides.
            width = calcWidth (fontMetrics, reg.registration, width - 5) ;
           
        }

        this.cellWidth[2] = calcWidth (fontMetrics, this.headers[2], width) ;


        // * Order description *

        width = 5 ;

        for (int i = 0 ; i < this.materialOrderArray.size() ; i++) {
            
            MaterialOrder order = this.materialOrderArray.get(i);

            width = calcWidth (fontMetrics, order.orderDescription, width - 5) ;
        }

        // The description column's measured width only becomes its minimum, because addColumn
        // leaves the last column resizable.
        this.cellWidth[3] = calcWidth (fontMetrics, this.headers[3], width) ;

    }
    

    /**
     * Returns the larger of the string's pixel width and width, plus 5. For a 40 pixel string and
     * width 30 it returns 45; for width 50 it returns 55.
     */
    static private int calcWidth (FontMetrics fontMetrics, String str, int width) {

        int newWidth = fontMetrics.stringWidth (str);

        if (newWidth < width) {
            newWidth = width ;
        }

        return (newWidth + 5);

    }


    /**
     * Calculates the foreground color based on the background color
     * @param bgColor
     * @return dark or light color
     */
    static private Color getForegroundColor (Color bgColor) {

        int average ;



        // Averages the three channels and picks black text on light backgrounds. For example,
        // (200, 200, 0) averages 133 and gives black, while (0, 0, 255) averages 85 and gives
        // white.
        average = (bgColor.getRed() +
                   bgColor.getGreen() +
                   bgColor.getBlue()) / 3 ;

        if (average > 127) {
            return (Color.BLACK);
        }

        else {
            return (Color.WHITE);
        }

    }
    
  /**
   * Builds a new table each call and installs it as the scroll pane's view, replacing any earlier
   * table. It needs cellHeight and cellWidth set first.
   */
  private JTable createTable(JScrollPane scrollView, FontMetrics fontMetrics)
  {

      Font font = AppController.getFont() ;
      
      MaterialOrderOverview.fontMetrics = fontMetrics ;
      
      AbstractTableModel tableModel = new AbstractTableModel () {

          public int getColumnCount() {
              return(headers.length);
          }

          public int getRowCount()   {
              return (materialOrderArray.size());
          }

          public String getColumnName(int columnIndex) {

              String returnValue = "Error" ;

              if ((columnIndex >= 0) && (columnIndex < headers.length)) {
                  returnValue = headers[columnIndex] ;
              }
              return (returnValue);
          }


          // Cells get their text from the renderer, which reads materialOrderArray directly, so
          // the model returns an empty value.
          public Object getValueAt(int row, int col) {
              return ("");
          }

      };

      DefaultTableColumnModel columnModel = new DefaultTableColumnModel() {

          boolean first = true ;

          public void addColumn (TableColumn column) {

              int columnId = column.getModelIndex() ;

              // The first three columns get min = max = preferred width, so they never resize; the
              // description column only gets a minimum and fills the rest of the row.
              if (columnId < 3) {

                  column.setMinWidth(cellWidth[columnId]);
                  column.setMaxWidth(cellWidth[columnId]);
                  column.setPreferredWidth(cellWidth[columnId]);

              }

              else {
                  column.setMinWidth(cellWidth[columnId]);
                  table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
              }

              super.addColumn(column);
          }
      };



      // With an explicit column model, the columns are added by the call to
      // createDefaultColumnsFromModel below, after this.table is assigned. addColumn uses
      // this.table for the last column.
      this.table = new JTable(tableModel, columnModel);
      this.table.setFont(font);
      // cellHeight is font height + 2 (from columnHeight), plus the row margin on both sides.
      this.table.setRowHeight(this.cellHeight + this.table.getRowMargin() * 2);
      
      this.table.createDefaultColumnsFromModel();
      this.table.getTableHeader().setReorderingAllowed(false);
      this.table.setCellSelectionEnabled(false) ;
      this.table.setRowSelectionAllowed(true);


      Color background = Color.WHITE ;

      

      this.table.setBackground (background) ;
      
      JViewport jvp = new JViewport();
      jvp.setView(this.table);
      jvp.setPreferredSize(this.table.getMaximumSize());

      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      scrollView.setViewportView(this.table);

      // popup menu on right click, open the order on double click

      MouseListener tableMouseListener = new MouseListener() {

          public void mousePressed(MouseEvent e) {

              // The popup only shows when the shared static menu has been built.
              if (e.getButton() == MouseEvent.BUTTON3 && MaterialOrderOverview.overviewPopupMenu != null) {
                  MaterialOrderOverview.overviewPopupMenu.show(e.getComponent(), e.getX(), e.getY());
              }

          }

          public void mouseReleased(MouseEvent e) {}

          public void mouseEntered(MouseEvent e) {}

          public void mouseExited(MouseEvent e) {}

          public void mouseClicked(MouseEvent e) {

              // The first press of a double click has already selected the row, so the selected
              // row is the clicked row; it is -1 when nothing is selected.
              int row = table.getSelectedRow() ;
              int col = table.getSelectedColumn() ;


              if (e.getClickCount() < 2) {
                    return ;
              }

              tableDoubleClick(row, col) ;

          }

      } ;



      this.table.addMouseListener(tableMouseListener);

    // create a default cell renderer
     DefaultTableCellRenderer defaultCellRenderer = new DefaultTableCellRenderer() {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                boolean hasFocus, int rowIndex, int colIndex) {


                 // The renderer ignores the model value and reads the order for this row directly.
                 MaterialOrder order = materialOrderArray.get(rowIndex);
                 
          
              Component c = super.getTableCellRendererComponent (table, "nil", isSelected, hasFocus, rowIndex, colIndex);

              Color bg = Color.WHITE ;
              Color fg = Color.BLACK ;

              // A null entry renders as an empty white cell.
              if (order == null) {
                  c.setBackground (bg) ;
                  c.setForeground (fg) ;
                     if (isSelected) {
                     setBorder (UIManager.getBorder(AppController.prog[0]));
                 }

                  setText("");
                  return (c);
              }

              String txt = "" ;
              Color color ;
              String [] colId = {"", ""} ;


                 // set the border for the selection
                 if (isSelected) {
                     // Row colour: the selection colour first, then delivered, then ordered, else
                     // the fallback colour. A row with both status bits set shows the delivered
                     // colour.
                     setBorder (UIManager.getBorder(AppController.prog[0]));
                     color = userPref.rgbColors [6];

                 }

                 else {

                     if ((order.bitfield & MaterialOrder.STATUS_DELIVERED) != 0) {
                         color = userPref.rgbColors [2];
                     }

                     else if ((order.bitfield & MaterialOrder.STATUS_ORDERED) != 0) {
                         color = userPref.rgbColors [0];
                     }

                     else {
                         color = userPref.rgbColors [3];
                     }

                 }



                 fg = getForegroundColor (color);

                 c.setBackground (color);
                 c.setForeground (fg);


              switch (colIndex) {

                  case 0 :                     

                      long date ;

                      // The date shown is the first non-zero of deliver date, order date and
                      // submission date.
                      if (order.deliverDate != 0) { 
                          date = order.deliverDate;
                      }
                      else if (order.orderDate != 0) {
                          date = order.orderDate ;
                      }
                      else {
                          date = order.submissionDate ;
                      }

                    
                      colId = DateTime.date2String(date, 'E', true) ;
                     
                      txt = colId[0];
                      break ;

                  case 1 :                     
                      // Right-aligns the order number in a 13-character field, so numbers line up
                      // in the column.
                      txt = String.format("%13d", order.orderNr);
                      break ;

                  case 2 :                     
                      txt = order.melneDex ;
                      break ;

                  case 3 :
                      txt = order.orderDescription ;
                      break ;

                  default :
                      txt = "Error" ;
                      break;
              }

            setText(txt);

            return (c);

        }
      };

      
      for (int col = 0 ; col < this.headers.length ; col++) {
          
          // every column uses the same renderer
          
          this.table.getColumnModel().getColumn(col).setCellRenderer(defaultCellRenderer);
      
      }
      
      
      // calc the minimum row width. if not sufficient, there will be a horizontal scrollbar
      
      this.rowWidth = 0 ; 
        
      // Example: widths 80, 100, 60 and 200 with a spacing of 1 give a rowWidth of 444.
      for (int i = 0 ; i < this.cellWidth.length ; i++) {
          
          this.rowWidth += this.cellWidth [i] + this.table.getIntercellSpacing().width ;
      }

      return (this.table);

  }
  
  
    private int columnHeight (FontMetrics fontMetrics) {

        int height = 0 ;
        
        // Font height plus one pixel above and one below.
        height = fontMetrics.getHeight() + 1 + 1 ;
        
        return (height) ;

    }
  
            
    private void createOverviewPopupMenu () {

     this.menuSetAtdNow = new JMenuItem (MaterialOrderOverview.text[0]);

    ActionListener atdPopupListener = new ActionListener() {

        public void actionPerformed (ActionEvent e) {
           
        }

     } ;

     this.menuSetAtaNow = new JMenuItem (MaterialOrderOverview.text[1]);

    ActionListener ataPopupListener = new ActionListener() {

        public void actionPerformed (ActionEvent e) {
           
        }

     } ;


        
        
     MaterialOrderOverview.overviewPopupMenu = new JPopupMenu ();

     
     this.menuSetAtdNow.addActionListener(atdPopupListener);
     MaterialOrderOverview.overviewPopupMenu.add(this.menuSetAtdNow);

     this.menuSetAtaNow.addActionListener(ataPopupListener);
     MaterialOrderOverview.overviewPopupMenu.add(this.menuSetAtaNow);

     
    }

    
    /**
     * Replaces the rows with the given list and sorts it in place with
     * MaterialOrderData.sortOnRelevance. Returns the row count.
     */
    public int setData (ArrayList<MaterialOrder> materialOrderArray) {

        this.materialOrderArray = materialOrderArray ;
        
        MaterialOrderData.sortOnRelevance(this.materialOrderArray);
        
        return (this.materialOrderArray.size());
    }
  
    
  /**
   * Called by the constructor of the window and on every refresh. It reloads the orders for
   * controller.melneDex and builds a new table that replaces the scroll pane's view.
   */
  public void finishInit () {    
    
      // Data is reloaded on every call, so edits made elsewhere appear on refresh.
      ArrayList materialOrderArray = null ;

      if (this.controller.melneDex != null) {
          materialOrderArray = MaterialOrderData.instance().loadDataOfMelneDex(this.controller.melneDex);
      }
      else {
          materialOrderArray = MaterialOrderData.instance().loadData();
      }

      this.setData (materialOrderArray) ;       


      // Must come before createTable, which reads cellHeight for the row height.
      this.cellHeight = this.columnHeight (fontMetrics);

      this.createTable(scrollPane, fontMetrics);


      // Sets the scroll bar policy for the new table at once, without waiting for a resize event.
      this.scrollViewResized() ;

      this.scrollToLast() ;

     } 
     
     
    public void tableDoubleClick (int rowIndex, int colIndex) {

        
       // Ignores -1 (no selection) and any index beyond the list.
       if (rowIndex >= 0 && rowIndex < this.materialOrderArray.size()) {
           MaterialOrderObject.showObject(this.materialOrderArray.get(rowIndex));
       }
       
    } 
     
   
   public void scrollToLast() {
     
      // scroll to the end of the list
      
      int maxValue = scrollPane.getVerticalScrollBar().getMaximum() ;
      int minValue = scrollPane.getVerticalScrollBar().getMinimum() ;
      int extent = scrollPane.getVerticalScrollBar().getVisibleAmount() ;
      
      float step =  ((float)maxValue - (float)minValue) / ((float)60 * (float)24 * (float)7) ;
            
      // Moving to the scroll bar maximum shows the last rows of the sorted list.
      scrollPane.getVerticalScrollBar().setValue(maxValue);
      
  }

   /**
    * Returns the height needed to show every row plus one extra row height, less the scroll pane
    * insets, capped at screenHeight. Example: cellHeight 18 and row margin 1 give 20 per row; 10
    * orders give 220, and insets of 2 give 218, so 400 becomes 218.
    */
   public int maxHeight( int screenHeight) {
     
     int verticalMarges     = (this.table.getRowMargin() * 2) ;
    
     int objectHeight       = (this.cellHeight + verticalMarges) ;

     int objectsHeight = objectHeight * (this.materialOrderArray.size() + 1);

     
     int scrollHeight = scrollPane.getInsets().top + scrollPane.getInsets().bottom ;
 
    
     // Only zero-height rows give zero here, since the row count is at least 1; screenHeight is
     // then kept.
     if (objectsHeight == 0) {
         return (screenHeight);
     }
   
     // subtract top + bottom inset of scrollpanel
     
     int maxHeight = objectsHeight - scrollHeight ;
      
     if (screenHeight > maxHeight) {
         screenHeight = maxHeight ;          
     }

     return (screenHeight);
     
  }
   
   /**
    * Saves the horizontal scroll value so setHorizScrollPos can restore it after finishInit
    * replaces the table.
    */
   public void getHorizScrollPos () {
    
       this.horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue(); 
       
  }
   
   
   public void setHorizScrollPos () {

       scrollPane.getHorizontalScrollBar().setValue(this.horizontalScrollPosition); 
   }
   
   
   /**
    * A pane narrower than the row turns off auto-resize and always shows a horizontal scroll bar.
    * A wide enough pane lets the last column take up the spare width.
    */
   public void scrollViewResized () {

       if (scrollPane.getSize().width < this.rowWidth) {
           scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
           table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
       }
       
       else {
           scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
           table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);          
       }
       
   }
   
}
