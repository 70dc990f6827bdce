/*
 * Parses an AV UUID from the third path segment, gets that UUID's job set from the ECU state, and
 * enqueues one AV request message per job, returning their ids in iteration order. When there is
 * more than one job, every message is attached to a shared NONE parent whose depth is the job
 * count. A malformed UUID, or an empty job set, yields an empty list.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AvByUuidHandler extends BaseRouteHandler
{
  public AvByUuidHandler( UrlRouter router, DiagController ctrl)
  {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements) 
      throws RequestException 
  {
    results.clear();

    try {
      UUID avUuid = UUID.fromString(elements[2]);

      EcuState ecu = requestContext.ecuState;

      Set<AvRequest> jobz = ecu.getJobs(avUuid);

      RequestMessage prev = null;
      if( jobz.size() > 1 )
      {
        prev = new RequestMessage(RequestMessage.NodeType.NONE, url, json, null);
        prev.depth = jobz.size();
      }
       
      for (AvRequest jobz2 : jobz) {
          RequestMessage dn = new RequestMessage(RequestMessage.NodeType.AV, url, json, jobz2);
          if(jobz.size() > 1) {
              dn.parent = prev;
              // The parent's id is overwritten on each pass, so after the loop it holds the id of
              // the last job message.
              prev.id = dn.id;
          }
          else if( i != 0 )
          {
              // Reuse the id given by the caller.
              dn.id = i;
          }
          results.add(Integer.valueOf(dn.id));
              
          requestContext.enqueue(dn, true);
      } 
    } 
    catch (IllegalArgumentException iae) {
      results.clear();
    }  

    return results;
  }

}
