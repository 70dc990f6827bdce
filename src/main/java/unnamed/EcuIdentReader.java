/*
 * Supplies a single identification row and a helper that sends a request on a channel and returns
 * the first answer's bytes. The row's caption comes from the channel status key
 * IdentDialog_Ident1Caption and its value from the ident field.
 */
package unnamed;

import com.bosch.divaa.base.ByteArray;
import com.bosch.divaa.base.exception.VciException;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class EcuIdentReader implements IdentInfo
{
    ByteArray response;
    private Logger log = LoggerFactory.getLogger(getClass());
    String ecuIdent = "";
    String ident = "";
    String diagSession = "10";
    private Settings context;
    private DataProvider session;
    PropertyBag identDialogText;

    public EcuIdentReader(Settings context, DataProvider sess, CllChannel diagContext)
    {
        this.context = context;
        session = sess;
        // Only the channel's status bag is kept; buildIdentRows looks the caption up from it each
        // time it runs.
        identDialogText = diagContext.getStatus();
    }

    public final ByteArray requestEcuAnswer(CllChannel diagContext, ByteArray request) throws VciException, InterruptedException, CopException
    {
        EcuResponses responses = CopCommands.sendReceive(diagContext, request);
        ByteArray answer;
        // Gives null rather than an empty array when no response arrives or the first one is null,
        // so callers must check the result.
        if (responses.size() > 0 && responses.get(0) != null)
        {
            answer = responses.get(0).response;
        }
        else
        {
            log.error("Error No ECU answer: {}", responses);
            answer = null;
        }

        return answer;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final List buildIdentRows()
    {
        List list = new ArrayList();
        TextReference reference = ReferenceFactory.createReference(context, session, identDialogText.getString("IdentDialog_Ident1Caption"));
        TextReference reference2 = ReferenceFactory.createReference(context, session, ident);
        list.add(new IdentificationValue(reference, reference2));
        return list;
    }
}
