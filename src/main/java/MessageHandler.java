/**
 * Class MessageHandler - the scene's hand-over point for the ListNode chain messages: passes them to the open node.
 */
public final class MessageHandler extends Node
{
    public final boolean handleEvent(Element source, int id, int param)
    {
        ListNode node = Game.director.scene.activeNode;
        // With no open node, the message is left unhandled (false).
        return node != null && Util.sendMessage(source, id, param, node);
    }
}
