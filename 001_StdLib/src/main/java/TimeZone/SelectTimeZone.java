/*
 * A modal dialog lists the JDK's time zone IDs as a tree and returns the ID the user picks.
 * fillTree sorts the IDs from TimeZone.getAvailableIDs(), nests slash-separated IDs under a node
 * for their first segment (and a middle node when there are three parts), then adds IDs without a
 * slash as top-level leaves. selectFromTree builds the dialog, preselects a given ID through
 * setSelected and blocks until the dialog is disposed. doubleClick writes the chosen path into the
 * static selected field, which selectFromTree then returns.
 */
package TimeZone;

import java.util.TimeZone;

public class SelectTimeZone extends javax.swing.JDialog 
{
    /**
     * Latest dialog created by selectFromTree; static, so one is shared by all callers.
     */
    static SelectTimeZone instance;
    /**
     * Slash-joined path of the last clicked tree node; it is static and selectFromTree does not
     * clear it, so closing without clicking returns the value left by an earlier click.
     */
    static String selected;
    /** Creates new form SelectTimeZone */
    public SelectTimeZone(java.awt.Frame parent, boolean modal) 
    {
        super(parent, modal);
        initComponents();
        timeZoneTree.setModel(fillTree());    
        // The root label "Timezones" is hidden, so continents and slash-less IDs appear as
        // top-level rows.
        timeZoneTree.setRootVisible(false);
        timeZoneTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        this.setLocationRelativeTo(null);
    }    
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        timeZoneTree = new javax.swing.JTree();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jScrollPane1.setMinimumSize(new java.awt.Dimension(77, 324));
        timeZoneTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                doubleClick(evt);
            }
        });

        jScrollPane1.setViewportView(timeZoneTree);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void doubleClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_doubleClick
        if( timeZoneTree.getSelectionPath()!= null)
        {
            
            // Element 0 is the hidden root, so the loop below starts at 1.
            Object[] array = timeZoneTree.getSelectionPath().getPath();
            selected = "";
            // Example: path [Timezones, America, Argentina, Buenos_Aires] gives
            // "America/Argentina/Buenos_Aires".
            for(int i=1; i<array.length; i++)
            {
                if (i > 1)
                    selected = selected + "/";
                selected = selected +  (array[i]).toString ( );     
            }
            // selected is updated by any click, including single clicks on branches, but only a
            // double click on a leaf closes the dialog.
            if(timeZoneTree.getModel( ).isLeaf(array[array.length -1]))
            {
                 // A leaf closes the dialog only on double click
                 if (evt.getClickCount() < 2)
                     return;
                 
                 this.dispose();                 
            }
        }               
    }//GEN-LAST:event_doubleClick
    
    
    private javax.swing.tree.DefaultTreeModel fillTree()
    {
        
        javax.swing.tree.DefaultMutableTreeNode root = null;
        javax.swing.tree.DefaultMutableTreeNode continent = null;
        javax.swing.tree.DefaultMutableTreeNode region = null;
        java.lang.String[] timezones = TimeZone.getAvailableIDs();
        java.lang.String lastrootnode = "";
        java.lang.String lastsubnode = "";
        root = new javax.swing.tree.DefaultMutableTreeNode("Timezones");
        int tzLen = timezones.length;
        // Sorting makes IDs with the same prefix consecutive, which the grouping below depends on:
        // a continent node is added to root only when the prefix changes.
        java.util.Arrays.sort(timezones);

        if(tzLen > 0)
        {
            //Set up the subnodes
            for(int b = 0; b < tzLen; b++)
            {
                java.lang.String zoneId = timezones[b];
                
                if(zoneId.contains("/"))
                {
                    java.lang.String[] parts = zoneId.split("/");
                    // A new first segment starts a new continent and sets lastsubnode to null so
                    // the next three-part ID opens a fresh region.
                    if(lastrootnode == null || parts[0].compareTo(lastrootnode) != 0)
                    {
                        lastrootnode = parts[0]; 
                        if(continent != null)
                            root.add(continent);
                        continent = new javax.swing.tree.DefaultMutableTreeNode(lastrootnode);
                        lastsubnode = null;
                    }
                    // Three-part IDs get a region node per middle segment; the pending region is
                    // added to its continent when the middle segment changes.
                    if (parts.length > 2)
                    {
                        if(lastsubnode == null || parts[1].compareTo(lastsubnode) != 0)
                        {
                            lastsubnode = parts[1];
                            if(region != null)
                                continent.add(region);
                            region = new javax.swing.tree.DefaultMutableTreeNode(lastsubnode);
                        }
                    }
                    else if(region != null)
                    {
                        continent.add(region);
                        region = null;
                    }

                    // Example: "America/Argentina/Buenos_Aires" becomes a leaf under region
                    // Argentina, while "Europe/Paris" becomes a leaf directly under Europe.
                    if(region != null)
                        region.add(new javax.swing.tree.DefaultMutableTreeNode(parts[2]));
                    else
                        continent.add(new javax.swing.tree.DefaultMutableTreeNode(parts[1]));
                }
            }

            // The last region and continent are still pending after the loop and are attached
            // here.
            if(region != null)
                continent.add(region);
            if(continent != null)
                root.add(continent);
            
            // Second pass adds IDs with no slash, such as "UTC", after all continents.
            for(int b = 0; b < tzLen; b++)
            {
                java.lang.String zoneId = timezones[b];                
                if(!zoneId.contains("/"))
                    root.add(new javax.swing.tree.DefaultMutableTreeNode(zoneId));
            }
        }

        return (new javax.swing.tree.DefaultTreeModel(root));
    }
        
    
    private void setSelected(String tz)
    {
        // A null or empty ID leaves the tree without a selection.
        if(tz != null && !tz.isEmpty())
        {
            javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) timeZoneTree.getModel().getRoot();
            // Each segment is matched against the user objects of the current node's children,
            // starting at the hidden root; if any segment has no match the method returns and
            // nothing is selected.
            for(String part : tz.split("/"))
            {
                javax.swing.tree.DefaultMutableTreeNode next = null;
                for(int i = 0; i < node.getChildCount() && next == null; i++)
                    if(part.equals(((javax.swing.tree.DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()))
                        next = (javax.swing.tree.DefaultMutableTreeNode) node.getChildAt(i);
                if(next == null)
                    return;
                node = next;
            }
            timeZoneTree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
        }
    }
    
    
    public static String selectFromTree(String selecttz)
    {
        // A fresh frame serves as the owner and is disposed once the dialog returns.
        javax.swing.JFrame owner = new javax.swing.JFrame();
        instance = new SelectTimeZone(owner, true);
        instance.setSelected(selecttz);
        // The dialog is modal, so this call blocks until doubleClick or the close button disposes
        // it.
        instance.show();
        owner.dispose();
        
        return selected;
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree timeZoneTree;
    // End of variables declaration//GEN-END:variables
    
}
