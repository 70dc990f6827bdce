package unnamed;

import java.util.List;

/**
 * Listener for the DTC reading workflow. The reported item lists are logged in
 * {@link #onItemsChanged(List)}.
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
class DtcReadListener implements Listener
{
    final DtcReadTask owner;

    DtcReadListener(DtcReadTask owner)
    {
        this.owner = owner;
    }

    // Only onItemsChanged reacts. Selection, screen, value, list and error events are ignored.
    @Override
    public final void onSelectionChanged(StateTransition.State curr, StateTransition.State next)
    {
        // do nothing
    }

    // Logs each inner list as "[", then one line per value text followed by " - ", then "]". Items
    // must be a List of Lists of TextReference, or the cast fails.
    @Override
    public final void onItemsChanged(List items)
    { 
        for (List dtcList : (List<List>)items)
        {
            owner.log.info("[");

            for (TextReference dtcChild : (List<TextReference>)dtcList)
            {
                owner.log.info(dtcChild.getText() + " - ");
            }
           
            owner.log.info("]");
        }         
    }

    @Override
    public final void onScreenChanged(Screen screen)
    {
        // do nothing
    }

    @Override
    public final void onValueChanged(TextReference value)
    {
        // do nothing
    }

    @Override
    public final void onError(EcuException e)
    {
        // errors are not handled here
    }

    @Override
    public final void onListChanged(List list)
    {
        // do nothing
    }

    @Override
    public final void onScreenExit(Screen s)
    {
        // do nothing
    }
}
