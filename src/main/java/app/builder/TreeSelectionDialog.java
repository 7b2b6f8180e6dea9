/*
 * Lets the user pick one string from a flat list shown as a JTree, which the caller then reads
 * with getSelectedItem after the dialog closes. Each array element becomes a leaf under a hidden
 * root, and the tree allows at most one selected path. valueChanged keeps OK enabled only while
 * exactly one leaf is selected. Cancel clears the selection before disposing, so getSelectedItem
 * then returns null. Closing the window keeps the current selection.
 */
package app.builder;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;

public class TreeSelectionDialog extends JDialog implements TreeSelectionListener
{
    JScrollPane treeScrollPane = new JScrollPane();
    JTree tree;
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    String[] items;

    public TreeSelectionDialog(String[] items)
    {
    	// This must be set before initComponents, because the tree is built from it.
    	this.items = items;

        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            initComponents();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponents() throws Exception
    {
        this.getContentPane().setLayout(null);
        treeScrollPane.setBounds(new Rectangle(2, 3, 191, 265));
        okButton.setText("OK");
        okButton.setBounds(new Rectangle(15, 285, 79, 28));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel(e);
            }
        });
        cancelButton.setBounds(new Rectangle(94, 285, 79, 28));
        cancelButton.setText("Cancel");

        // JTree(Object[]) makes each element one child of an unnamed root, in array order.
        tree = new JTree(items);
        tree.addTreeSelectionListener(this);
        // Single selection keeps the selection count at 0 or 1, so getSelectionPath names the only
        // chosen leaf.
        DefaultTreeSelectionModel model = new DefaultTreeSelectionModel();
        model.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(model);

        // Hiding the root and its handles makes the one-level tree look like a plain list.
        tree.setRootVisible(false);
        tree.setScrollsOnExpand(false);
        tree.setShowsRootHandles(false);

        this.setResizable(false);
        this.getContentPane().add(treeScrollPane, null);
        this.getContentPane().add(okButton, null);
        this.getContentPane().add(cancelButton, null);
        treeScrollPane.getViewport().add(tree, null);
        this.setSize(200, 350);
        // OK starts disabled until valueChanged sees a selection.
        okButton.setEnabled(false);
    }

    // Overridden so the dialog is disposed when the window is closed
    protected void processWindowEvent(WindowEvent e) {
        // Unlike Cancel, closing the window does not clear the selection, so a selected item is
        // still reported.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            close();
        }
        super.processWindowEvent(e);
    }

    void close()
    {
        dispose();
    }
    
    void onOk(ActionEvent e)
    {
        close();
    }

    void onCancel(ActionEvent e)
    {
        // With the selection cleared, getSelectedItem returns null, which lets the caller tell
        // Cancel apart from OK.
        tree.clearSelection();
        close();
    }

    public String getSelectedItem()
    {
        if (tree.getSelectionCount() < 1) return null;
        // The last path component is the selected leaf. Its toString gives the label, so for a
        // String element it returns that element, e.g. "b" from {"a","b"}.
        return tree.getSelectionPath().getLastPathComponent().toString();
    }

    public void valueChanged(TreeSelectionEvent event)
    {
        // clearSelection in onCancel also fires this, which disables OK again.
        if (tree.getSelectionCount() == 1) okButton.setEnabled(true);
        else okButton.setEnabled(false);
    }
}
