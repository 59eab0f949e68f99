/*
 * A scrollable panel around a JTree that lists grid elements, optionally grouped under directory
 * nodes, from which objects are added to the scene. addDirectory stores each directory's label,
 * tooltip and icon in three parallel vectors and gives its node the string "directory" plus that
 * index, which the nested renderer reads back to draw it. addGridElt skips an element already
 * listed with an equal URL and otherwise inserts it in name order under the keyed directory or
 * under the root. Tree selection and mouse events go to the owning Management object, and the
 * refresh button removes every element node and then calls its initProject.
 */
package com.daldalor.dve;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/** panel contenant une jtree intéragière par laquelle on ajoute des objets à mettre sur la scene.
 */

public class GridContainer extends JScrollPane implements ActionListener {
    /**
     * The lower-right button scrolls back to the origin and the upper-right one rebuilds the tree
     * from the current project; actionPerformed tells them apart by identity.
     */
    private JButton theBtnResetPosi;
    private JButton theBtnRefresh;

    /**
     * Hidden root; directory nodes and elements added without a key hang directly under it.
     */
    private DefaultMutableTreeNode theRootNode;
    private DefaultTreeModel theTreeModel;
    private JTree theTree;

    /**
     * theDirectoryName, theDirectoryToolTipText and theDirectoryIcon are parallel: one index
     * describes one directory, and that index is baked into the node's user object, so removing an
     * entry from the middle would shift later indices and make the renderer show another
     * directory's data.
     */
    private Vector theDirectoryName;
    private Vector theDirectoryToolTipText;
    private Vector theDirectoryIcon;
    /**
     * Maps a caller's key to its directory node for addGridElt; a second addDirectory with the
     * same key replaces the mapping while the earlier node stays in the tree.
     */
    private Hashtable theNodeDirectory;
    private Management theParentMgt;

    /** constructeur.
     */
    GridContainer(Management parentMgt, String infoTitle) {
        // Both scroll bars are always shown, which keeps the corner areas holding the two buttons
        // present.
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_ALWAYS);
        try {

            theParentMgt = parentMgt;
            
            JLabel lblChange=new JLabel(infoTitle);

            // mettre le titre de panel.
            setColumnHeaderView(lblChange);

            // ajouter un bouton en bas à droit pour retrouver la position initiale.
            theBtnResetPosi = new JButton(new ImageIcon("images"+File.separator+"dvearrow.gif"));
            theBtnResetPosi.setToolTipText(Language.labelMgt[0]);
            theBtnResetPosi.addActionListener(this);
            setCorner(LOWER_RIGHT_CORNER, theBtnResetPosi);

            // ajouter un bouton en haut à droit pour rafraichir la tree.
            theBtnRefresh = new JButton(new ImageIcon("images"+File.separator+"dverefresh.gif"));
            theBtnRefresh.setToolTipText(Language.buttons[14]);
            theBtnRefresh.addActionListener(this);
            setCorner(UPPER_RIGHT_CORNER, theBtnRefresh);
            
            theDirectoryName=new Vector();
            theDirectoryToolTipText=new Vector();
            theDirectoryIcon=new Vector();
            theNodeDirectory=new Hashtable();
            
            theRootNode=new DefaultMutableTreeNode("Container");
            theTreeModel=new DefaultTreeModel(theRootNode);
            theTree=new JTree(theTreeModel);
            theTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            theTree.setAutoscrolls(true);
            
            // The root stays hidden so the tree reads as a flat list of directories and top-level
            // elements.
            theTree.setShowsRootHandles(false);
            theTree.setRootVisible(false);
            
            theTree.setCellRenderer(myRender);
            
            // parentMgt must implement both listener interfaces; it handles selection changes and
            // clicks on the tree.
            theTree.addTreeSelectionListener(theParentMgt);
            theTree.addMouseListener(theParentMgt);
            
            // Registration is needed for the per-cell tooltips set by the renderer to appear.
            ToolTipManager.sharedInstance().registerComponent(theTree);
            
            setViewportView(theTree);
        } catch(Exception ex) {
            // Failures are only written to standard error; the constructor still returns.
            System.err.println("Exception '" + ex.getClass().getName() + "' in class: " + getClass().getName() + " -> " + ex.getLocalizedMessage());
        } catch(Error err) {
            System.err.println("Error of the System (" + err.getClass().getName() + ") in class: " + getClass().getName() + " -> " + err.getLocalizedMessage());
        }
    }

    /**
     * Registers a directory: its data is appended to the parallel vectors and a node named from
     * the new index is appended under the root. Example: the third call stores its data at index 2
     * and creates "directory2".
     */
    public void addDirectory(String key, String label, ImageIcon icon, String description) {

        try {
            theDirectoryName.addElement(label);
            theDirectoryToolTipText.addElement(description);
            theDirectoryIcon.addElement(icon);
            
            // The root is made visible around the insertion so that expandRow at the root's level
            // (0) opens the root row and the new child shows, then hidden again.
            theTree.setRootVisible(true);
            
            DefaultMutableTreeNode newDirectoryNode=new DefaultMutableTreeNode("directory"+String.valueOf(theDirectoryName.size()-1),true);
            theTreeModel.insertNodeInto(newDirectoryNode,theRootNode,theRootNode.getChildCount());
            theNodeDirectory.put(key, newDirectoryNode);
            theTree.expandRow(theRootNode.getLevel());
            
            theTree.setRootVisible(false);
        } catch(Exception ex) {
            System.err.println("Exception '" + ex.getClass().getName() + "' in class: " + getClass().getName() + " -> " + ex.getLocalizedMessage());
        } catch(Error err) {
            System.err.println("Error of the System (" + err.getClass().getName() + ") in class: " + getClass().getName() + " -> " + err.getLocalizedMessage());
        }

        
    }

    /** fournir l'objet contenu dans le dernier noeud du chemin donné.
     */
    public Object getUserObjectNode(TreePath treePath) {
        // The path must end in a DefaultMutableTreeNode, as every node this class inserts is.
        DefaultMutableTreeNode tmpNode=(DefaultMutableTreeNode)treePath.getLastPathComponent();
        return tmpNode.getUserObject();
    }
    
    /** ajoter un nouveau element qui est le ficher data d'un objet.
        si l'objet est déjà dans la tree, ne peut pas l'ajouter et rendre la référence de l'objet est déjà exist.
    */
    public GridElt addGridElt(GridElt elt, String key) {

        // Returns elt when it is inserted, the already listed equal element when elt duplicates
        // one (nothing is inserted then), or null when a key is given but names no registered
        // directory. Elements without a URL never compare equal, so they never count as
        // duplicates.
        GridElt eltSelected=elt;

        // vérifier si il y est déjà dans la tree.
        Enumeration e=getAllGridElt();
        // The scan continues after a match, so among several equal entries the last one in
        // breadth-first order is returned.
        while (e.hasMoreElements()) {
            GridElt tmpElt=(GridElt)e.nextElement();
            
            if (elt.equals(tmpElt)) {
                eltSelected=tmpElt;
            }
        }

        theTree.setRootVisible(true);
        
        // Identity test: eltSelected still being elt means no equal element was found.
        if (eltSelected==elt) {

            if (key != null) {
                if (!theNodeDirectory.isEmpty()) {
                    DefaultMutableTreeNode node=(DefaultMutableTreeNode)theNodeDirectory.get(key);
                    if (node != null) {
                        insertNode(elt, node);
                    } else {
                        eltSelected = null;
                    }
                } else {
                    eltSelected = null;
                }
            } else {
                // Only this branch expands the root row after inserting.
                insertNode(elt, theRootNode);
                
                theTree.expandRow(theRootNode.getLevel());
                
            }
        }

        theTree.setRootVisible(false);
        
        return eltSelected;
    }

    /** annulé le select de tree.
    */
    public void undoSelect() {
        // Passing null clears the selection.
        theTree.setSelectionPath(null);
    }
    
    /** supprimer la fiche sur laquelle l'utilisateur a valide.
    */
    public void remove() {
        // Only element nodes are removed; a selected directory node is ignored. After the node
        // leaves the model, the file named by the path part of the element's URL is deleted from
        // disk.
        TreePath nodePathSelected=theTree.getSelectionPath();
        if (nodePathSelected != null) {
            Object userObject=getUserObjectNode(nodePathSelected);
            if (userObject instanceof GridElt) {
                GridElt gridElt=(GridElt)userObject;        
                theTreeModel.removeNodeFromParent((DefaultMutableTreeNode)nodePathSelected.getLastPathComponent());
                if (gridElt.getURL() != null) {
                    File file = new File(gridElt.getURL().getFile());
                    file.delete();
                }
            }
        }
    }
    
/** supprimer la fiche d'une url donée
    */

    public void remove(URL url) {
        // Matches by comparing URL strings rather than URL.equals; if several nodes match, only
        // the last one found breadth-first is removed. Unlike remove(), no file is deleted.
        if (url != null) {
            DefaultMutableTreeNode nodeToRemove = null;
            Enumeration e = theRootNode.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (node.getUserObject() instanceof GridElt) {
                    GridElt elt = (GridElt) node.getUserObject();
                    if (elt.getURL() != null) {
                        String urlElt = elt.getURL().toString();
                        if (urlElt.equals(url.toString())) {
                            nodeToRemove = node;
                        }
                    }
                }

            }

            if (nodeToRemove != null) {
                theTreeModel.removeNodeFromParent(nodeToRemove);
            }
        }
    }
    /** fournir un boolean si ce jtree tient des feuilles ou pas.
    */
    public boolean isEmpty() {
        // Counts only element nodes, so a tree holding only directories is empty.
        Enumeration e=getAllGridElt();
        return !e.hasMoreElements();
    }
    
    /** supprimer toutes les fiches du jtree.
    */
    public void removeAll() {
        // Nodes are collected first and removed afterwards so the breadth-first walk is not
        // disturbed by changes to the tree it is walking. Directory nodes stay.
        Vector listNode=new Vector();

        // vérifier tous les noeuds.
        Enumeration e=theRootNode.breadthFirstEnumeration();
        
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();
            
            if (node.getUserObject() instanceof GridElt) {
                listNode.addElement(node);
            }
        }
        
        // supprimer les noeuds collectés du modèle.
        for (int i=listNode.size()-1; i >=0; i--) {
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)listNode.elementAt(i);
            theTreeModel.removeNodeFromParent(node);
        }
    }

    /** fournir tous les elements de grille contenus dans le jtree.
    */
    public Enumeration getAllGridElt() {
        // The elements are copied into a new Vector in breadth-first order, so the returned
        // enumeration is unaffected by later tree changes and callers may change the tree while
        // iterating it.
        Vector vecAllElt=new Vector();
        Enumeration e=theRootNode.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();

            if (node.getUserObject() instanceof GridElt) {
                vecAllElt.addElement(node.getUserObject());
            }
        }

        return vecAllElt.elements();
    }
    
    // on compare la lexicographic order
    public boolean lthoe(Object o1,Object o2) {
        
        // Case-insensitive test for o1 sorting at or before o2: the first differing char code
        // decides, and when one string is a prefix of the other the shorter comes first; equal
        // strings give true. Example: "Tree" vs "tree1" match over four chars, then 4 <= 5 gives
        // true; "b" vs "a" gives false.
        String s1=o1.toString().toLowerCase();
        String s2=o2.toString().toLowerCase();
        
        char[] cha1=s1.toCharArray();
        char[] cha2=s2.toCharArray();
        
        
        int K=Math.min(cha1.length, cha2.length);
        
        for (int k=0;k<K;k++) {
            if (cha1[k]>cha2[k]) {
                return false;
            }
            if (cha1[k]<cha2[k]) {
                return true;
            }
        }
        
        return (cha1.length<=cha2.length);
    }
    
    /**
     * pos counts the child nodes of the parent before the first element whose name sorts at or
     * after the new name. Directory nodes are counted but not compared.
     */
    private void insertNode(GridElt elt, DefaultMutableTreeNode node) {

        // Example: under a directory holding b.x and d.x, adding c.x stops at d.x and inserts at
        // 1; adding e.x passes both and appends at 2.
        String fileName=elt.getFileName().toLowerCase();
        Enumeration e=node.children();

        int pos=0;

        while (e.hasMoreElements()) {
            DefaultMutableTreeNode auxnode=(DefaultMutableTreeNode)e.nextElement();

            if (!(auxnode.getUserObject() instanceof GridElt)) {
                pos++;
                continue;
            }

            GridElt ge=(GridElt)auxnode.getUserObject();
            String fn=ge.getFileName().toLowerCase();
        
            if (lthoe(fileName,fn)) {
                break;
            }

        // Reached only for elements whose names sort before the new one.
        pos++;
        }

        theTreeModel.insertNodeInto(new DefaultMutableTreeNode(elt),node,pos);    
    }
    
    /** fournir la fiche sur laquelle l'utilisateur a selectioner et retournier une GridEltSelecté.
    */
    public GridElt getGridEltSelected() {
        // Returns null when nothing is selected or when the selection is a directory node.
        GridElt gridElt=null;
        TreePath treePathSelected=theTree.getSelectionPath();

        if (treePathSelected != null) {
            Object userObject = getUserObjectNode(treePathSelected);
            if (userObject instanceof GridElt) {
                gridElt = (GridElt) userObject;
            }
        }

        return gridElt;
    }

    /** fournir le grid element d'un texte de script.
    */
    public GridElt getElementFromScript(String script) {
        // Finds the first element, breadth-first, whose URL ends, ignoring case, with a slash
        // followed by script; the slash keeps "a.x" from matching ".../ba.x". Elements without a
        // URL are skipped.
        GridElt result=null;
        
        Enumeration e=getAllGridElt();

        while (e.hasMoreElements() && result == null) {
            GridElt tmpElement=(GridElt)e.nextElement();

            if (tmpElement.getURL() == null) {
                continue;
            }

            String source=tmpElement.getURL().toString();

            if (source.toLowerCase().endsWith("/" + script.toLowerCase())) {
                result = tmpElement;
            }
        }

        return result;
    }
    
    /** fonction de response d'event.
        source:
            les boutons de position et de rafraichissement.
    */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == theBtnResetPosi) {
            getViewport().setViewPosition(new Point(0,0));
        } else {
            // rafraichir le projet en courrent.
            if (e.getSource() == theBtnRefresh && theParentMgt.getMainParent().getMResource().getProject().length()>0) {
                // Refresh acts only when the project name is non-empty; the wait cursor stays on
                // while every element is removed and initProject refills the tree.
                theParentMgt.getMainParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                // supprimer tous les éléments.
                removeAll();

                // initialiser le projet en courrent.
                theParentMgt.initProject();

                theParentMgt.getMainParent().setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        theTree.setCursor(cursor);
    }
    
    /**
     * Motion listeners go to the tree instead of the pane, so their event coordinates are in tree
     * space and the pane itself never receives them.
     */
    public void addMouseMotionListener(MouseMotionListener listener) {
        theTree.addMouseMotionListener(listener);
    }

    /**Une classe pour dessiner un cellule de la jtree*/
    private class MyRender extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
    
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
            
            // The same renderer component draws every cell, so size and tooltip are reset first to
            // keep values from the previous cell from carrying over.
            setPreferredSize(new Dimension(300,18));
            setBorderSelectionColor(null);
            setToolTipText(null);

            // Other strings, such as the root's "Container", keep the default text.
            if (node.getUserObject() instanceof String) {
                String label=(String)node.getUserObject();
                
                if (label.startsWith("directory")) {

                    // The 9-character prefix is cut off and the rest read as the vector index:
                    // "directory2" yields 2 and gets a taller 200x32 cell.
                    int index=Integer.parseInt(label.substring(9));

                    setText((String)theDirectoryName.elementAt(index));
                    setIcon((Icon)theDirectoryIcon.elementAt(index));
                    setToolTipText((String)theDirectoryToolTipText.elementAt(index));

                    setPreferredSize(new Dimension(200,32));

                }
            } else if (node.getUserObject() instanceof FileContainer) {
                // Only the tooltip comes from the object; the text is still the default
                // renderer's, taken from the user object's toString.
                FileContainer tmpFC=(FileContainer)node.getUserObject();

                setToolTipText(tmpFC.getToolTipText());
            } else if (node.getUserObject() instanceof MetaFrame) {
                MetaFrame tmpMF=(MetaFrame)node.getUserObject();

                setToolTipText(tmpMF.getToolTipText());
            }
            
            return this;
        }
    }

    /**
     * Field initializers run before the constructor body, so this renderer already exists when the
     * constructor installs it on the tree.
     */
    private TreeCellRenderer myRender=new MyRender();
}
