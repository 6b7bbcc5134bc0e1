/*
 * Builds a help window: a tree of help topics on the left and a read-only HTML pane on the right.
 * Each tree node carries a label and a relative file path, and selecting a node passes that path
 * to displayURL, which loads the file into the pane. The constructor sizes and centres the frame,
 * then calls jbInit to build the widgets and show the index page. Any exception thrown while
 * building is printed and not passed on, so the window can open partly built.
 */
package dravelio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

//Clase correpondiente al manual de usuario de la aplicación
public class VentanaAyuda extends JFrame {
    String helpURL;
    JPanel Principal;
    JEditorPane panelTexto = new JEditorPane();
    JScrollPane scrollTexto = new JScrollPane(panelTexto);
    JTree menuArbol = new JTree();
    JSplitPane panelDivisor = new JSplitPane();

    public VentanaAyuda() {
        setSize(new Dimension(640,480));
        setTitle("Help");
        Dimension   screenSize  = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension   frameSize   = this.getSize();

        // getSize returns a copy, so this clamping only changes the centring below, not the
        // frame's real size; it keeps the offsets from going negative on a small screen.
        if ( frameSize.height > screenSize.height ) {
            frameSize.height = screenSize.height;
        }
        if ( frameSize.width > screenSize.width ) {
            frameSize.width = screenSize.width;
        }
        // On a 1920x1080 screen the 640x480 frame goes to ((1920-640)/2, (1080-480)/2) = (640,
        // 300).
        this.setLocation( ( screenSize.width - frameSize.width ) / 2, ( screenSize.height - frameSize.height ) / 2 );
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        Principal = (JPanel) this.getContentPane();
        Principal.setLayout(new BorderLayout());

        //Construye el indice
        helpURL="help//index.html";
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(new eleAyuda("Help",helpURL));
        createNodes(top);
        // This replaces the empty tree made in the field initialiser, so the listener and renderer
        // below must be attached to this new instance.
        menuArbol = new JTree(top);
        menuArbol.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION ); //mantiene la opción seleccionada

        menuArbol.addTreeSelectionListener(new TreeSelectionListener() {
            //cuando se hace click, muestra el contenido correpondiente
            public void valueChanged(TreeSelectionEvent e) {
                // Each node's user object is an eleAyuda, as built here and in createNodes, so
                // this cast holds for every node in the tree.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
                 Object nodeInfo = node.getUserObject();
                 eleAyuda elemento = (eleAyuda)nodeInfo;
                 displayURL(elemento.eleURL);
            }
        });
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

        // Selected and unselected cells use the same background and text colours, matching the
        // tree's own background.
        renderer.setBackgroundNonSelectionColor(new Color(136,153,183));
        renderer.setBackgroundSelectionColor(new Color(136,153,183));
        renderer.setTextNonSelectionColor(new Color(255,255,255));
        renderer.setTextSelectionColor(new Color(255,255,255));
        menuArbol.setCellRenderer(renderer);
        menuArbol.setBackground(new Color(136,153,183));

        panelTexto.setEditable(false);

        Principal.add( panelDivisor,BorderLayout.CENTER );
        // The string constraints "left" and "right" are the values of JSplitPane.LEFT and
        // JSplitPane.RIGHT.
        panelDivisor.add( menuArbol,"left" );
        panelDivisor.add( scrollTexto,"right" );
        panelDivisor.setDividerLocation(200);
        displayURL(helpURL);
    }
    private class eleAyuda {
        public String eleName;
        public String eleURL;
         public eleAyuda(String elemento,String fichero) {
             eleName=elemento;
             eleURL=fichero;
         }
         /**
          * JTree labels each node with its user object's toString, so this is the text shown in
          * the menu.
          */
         public String toString() {
             return eleName;
         }
     }
  private void createNodes(DefaultMutableTreeNode top) {
      String dir="help/";
      // Paths are relative, so they resolve against the program's working directory. Intro is a
      // leaf under the root, while Files gets four children before it is added.
      DefaultMutableTreeNode category = new DefaultMutableTreeNode(new eleAyuda("Intro",dir+"/intro.html"));
      top.add(category);
      category = new DefaultMutableTreeNode(new eleAyuda("Files",dir+"/files.html"));
      DefaultMutableTreeNode moduloCM = new DefaultMutableTreeNode(new eleAyuda("Model converter",dir+"/filesCM.html"));
      category.add(moduloCM);
      DefaultMutableTreeNode moduloGE = new DefaultMutableTreeNode(new eleAyuda("Experiment generator",dir+"/filesGE.html"));
      category.add(moduloGE);
      DefaultMutableTreeNode moduloGMS = new DefaultMutableTreeNode(new eleAyuda("Simulation Models generator",dir+"/filesGMS.html"));
      category.add(moduloGMS);
      DefaultMutableTreeNode moduloDX = new DefaultMutableTreeNode(new eleAyuda("Diagnosis",dir+"/filesDX.html"));
      category.add(moduloDX);
      top.add(category);

  }
  public void displayURL(String url) {
        try {
            // When loading fails, for example because the file is missing, only a message is
            // printed and the pane keeps its previous page.
            panelTexto.setPage(new File(url).toURL());
        } catch (Exception e) {
            System.out.println("File " + url + " not found.");
        }
    }

  }
