/**
 * Class ListNode - Node in a linked list.
 */
public final class ListNode extends Node
{
    /**
     * The next node in the chain.
     */
    public ListNode next;
    
    /**
     * Constructs the node.
     */
    public ListNode()
    {
    }
    
    /**
     * Handles input messages.
     * 
     * @param source Source element.
     * @param id Message id.
     * @param param Message parameter.
     * @return TRUE whether the input was processed, FALSE otherwise.
     */
    public final boolean handleEvent(Element source, int id, int param)
    {
        // Handles four chained ids (-118, -117, -116 and -115); any other id returns false so the
        // caller goes on looking for a handler.
        switch (id)
        {
	        case -118:
	        	// The sender asks to be taken out, so the source is detached by attaching it to no
	        	// owner.
	        	Game.attach(null, source);
	        	return true;
	        case -117:
	        {
	        	BaseScene scene = Game.director.scene;
	        	byte mode = scene.mode;
	        	// In mode 1 the node that links in is the scene's current active node; in any
	        	// other mode it is this node's successor.
	        	Element target = mode == 1 ? scene.activeNode : next;
	        	ListNode node = (ListNode)target;
	        	Node root = null;
	        	
	        	if (target != null)
	        	{
	        		if (owner == null)
	        		{
	        			root = target.owner;
	        		}
	        		
	        		if (mode == 1)
	        		{
		        		// This sends -116 to this node with the old active node as source, which
		        		// detaches the chain from that node up to this one before this node
		        		// becomes active.
		        		Util.sendMessage(node, -116, -1, this);
		        		// store the node
		        		scene.activeNode = this;
	        		}
	        		else if (mode == 2)
	        		{
	        			Game.attach(null, node);
	        		}
	        		
	        		if (root != null)
	        		{
	        			Game.attach(root, this);
	        		}
	        	}
	        	
	            // Whether or not a target exists, priority and mode are reset and the focus moves
	            // to this node.
	            scene.priority = 0;
	            Game.setFocus(this, Game.director.scene);
	            scene.mode = 0;
	            return true;
	        }
	        case -116:
	        {
	            ListNode current = (ListNode)source;
	            
	    		// The walk stops at this node or at the end of the chain. Each next is read before
	    		// it is cleared, and the successor receives -118 with the current node as source,
	    		// which detaches that node.
	    		while (current != null && current != this)
	    		{ 
	    			ListNode following = current.next;
	    			
	    			current.next = null;
	    			
	            	Util.sendMessage(current, -118, -1, following);
	            	
	            	current = following;
	    		}
	            
	            return true;
	        }
	        case -115:
	        {
	            // When this node is not the tail, it detaches itself and forwards -115 with the
	            // same source and param, so the message travels to the last node.
	            if (next != null)
	            {
	            	Game.attach(null, this);
	            	Util.sendMessage(source, id, param, next);
	            }
	            else
	            {
	                // At the tail, the chain from the old active node up to here is detached
	                // through -116, and this node becomes active with mode 0.
	                BaseScene scene = Game.director.scene;
	                
	                // store the new node
	                Util.sendMessage(scene.activeNode, -116, -1, this);
	                
	                scene.activeNode = this;
	                scene.mode = 0;
	            	
	                BaseScene current = Game.director.scene;
	                ListNode head = current.activeNode;
	                ListNode following = head.next;
	                
	                if (following != null)
	                {
	                	BaseScene target = Game.director.scene;
	            		target.mode = 1;
	            		Game.setFocus(target, Game.director.scene);
	            		Util.sendMessage(target.activeNode, -117, -3, following);
	                }
	                else
	                {
	                	Game.setFocus(current, Game.director.scene);
	                	current.activeNode = null;
	                	Game.attach(null, head);
	                }
	            }
	            
	            return true;
	        }
	        default:
	        	return false;
       }
    }
}
