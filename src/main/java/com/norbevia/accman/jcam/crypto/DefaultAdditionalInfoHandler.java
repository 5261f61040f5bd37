package com.norbevia.accman.jcam.crypto;

import com.norbevia.accman.res.MessageSet;

import java.io.CharArrayReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements the <code>AdditionalInfo</code> interface. It is intended to
 * be used as a default class if no other <code>AdditionalInfo</code> object is
 * available.
 * 
 */
public class DefaultAdditionalInfoHandler implements AdditionalInfo, LoggableObject
{

  protected DefaultAdditionalInfoHandler()
  {

    // _nextID is guarded by _idMutex, so concurrent constructions get distinct ids starting at 1.
    synchronized (_idMutex)
    {
      _id = _nextID++;
    }

    // These defaults mean the getters never return null. Parsed text replaces them and never sets
    // them to null.
    _productLocale = "en";
    _contentLocale = "en";
    _serverLocale = "en";
    _hopCount = "";
    _sessionContext = "";
    _requestContext = "";
    _stepContext = "";
  }


  /* (non-Javadoc)
   * @see com.norbevia.accman.jcam.crypto.AdditionalInfo#setAdditionalInfo(java.lang.String)
   */
  public void setAdditionalInfo(final String document) throws CAMCryptoException
  {     
    // Any exception, including the NPE from a null document, is swallowed. Fields already changed
    // before the failure keep their values, and MessageSet.setLocale is then skipped.
    try
    {   
      SAXParserFactory parserFactory = SAXParserFactory.newInstance();
      // This must stay on. startElement compares namespace URIs, and without namespace awareness
      // they arrive empty, so the envelope would never match.
      parserFactory.setNamespaceAware(true);
      // Do not resolve external entities
      parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = parserFactory.newSAXParser();

      // One handler is reused across passes, so pending and resolved hrefs carry over from pass to
      // pass.
      ContentHandler handler = new ContentHandler(this);

      parser.parse(new InputSource(new CharArrayReader(document.toCharArray())), handler);

      // The loop ends after a pass that adds no new href, because endDocument then clears the map.
      // An href whose id never appears therefore cannot loop forever.
      while (handler.extraPassRequired())
      {
        // In cases where the section containing the information we're
        // looking for has not been processed, then we need to loop
        // back and process the document again.

        parser.parse(new InputSource(new CharArrayReader(document.toCharArray())), handler);
      }

  /*
   * After getting the CONTENT_LOCALE and PRODUCT_LOCALE from the
   * AdditionInfo-document set them on the MessageSet class, thus norbevia-localization
   * later works correctly
   */
    
    MessageSet.setLocale(_productLocale);
  
    }
    catch (Exception e)
    {
      // Parse failures are ignored; the defaults stay in effect.
    }


  }

  /*
   *  Returns the content locale, 'en' unless set from the document
   */
  public String getContentLocale() {
    
    return _contentLocale;
  }

  /*
   *  Returns the hop count, empty unless set from the document
   */
  public String getHopCount() {
    return _hopCount;
  }

  /*
   *  Returns the product locale, 'en' unless set from the document
   */
  public String getProductLocale() {
    return _productLocale;
  }

  /*
   *  Returns the request context, empty unless set from the document
   */
  public String getRequestContext() {
    return _requestContext;
  }

  /*
   *  Returns the server locale, 'en' unless set from the document
   */
  public String getServerLocale() {
    return _serverLocale;
  }
  
  /*
   *  Returns the session context, empty unless set from the document
   */
  public String getSessionContext() {
    return _sessionContext;
  }

  /*
   *  Returns the step context, empty unless set from the document
   */
  public String getStepContext() {
    return _stepContext;
  }

  /*
   *  Default implementation returns a positive integer
   *  (which appears to not be much value if the
   *  DefaultAdditionalInfoHandler is used for multiple requests :-))
   */
  public int getClassInstanceID() {
      return _id;    
  }

  
  private String _hopCount;
  private String _sessionContext;
  private String _requestContext;
  private String _stepContext;
  private String _productLocale;
  private String _contentLocale;
  private String _serverLocale;

  private int _id;
  private static Object _idMutex = new Object();
  private static int _nextID = 1;


  /**
   * Implement event handler method for SAX parser.  These methods
   * are used to extract audit information from the SOAP header.
   *
   * Some care is required with the coding of the state machine in the
   * context handler.  Because the SOAP payload includes an array of
   * objects, these objects are not contained within the payload, but
   * instead are linked to the payload by an href="#<id>" clause.  This
   * means we need to accomodate the possibility of encountering an 
   * href rather than the expected BiBus element.  
   */
  private class ContentHandler extends DefaultHandler
  {
    /**
     * Parses one document, possibly in several passes, writing values straight into the outer
     * object's fields.
     */
    public ContentHandler(
      DefaultAdditionalInfoHandler outer)
    {
      _outer = outer;
      _href2stateMap = new Hashtable();
      _stateStack = new Vector();
      _resolvedHrefs = new HashSet();
        currentArrayItemName = null;
    }


    public void startDocument()
    {
      // This is reset on each pass, so the flag means "new in this pass".
      _foundNewHref = false;
    }


    public void endDocument()
    {
      // If this document had new hrefs detected either because the required
      // payload information was in a new element that hadn't been detected
      // yet, or if more data hrefs were detected, then we'll actually want
      // to stay with the current list of known-to-be-resolved hrefs because
      // it may shorten the processing of a future pass.
      // However, we cannot do this if we're finished with the document as
      // there is no more value in keeping the hrefs and if left in place,
      // they may cause incorrect processing.

      if (!_foundNewHref)
      {
        // We're done with this document

        _href2stateMap.clear();
      }
    }


    /**
     * Resetting _textStarted makes the first text chunk of a new element replace the stored value
     * instead of appending to it.
     */
    public void startElement(String uri, String name, String qName, Attributes atts)
    {
      _textStarted = false;
      // Exactly one push per start and one pop per end keeps the stack balanced, including on the
      // early return below.
      _stateStack.add(_state);

      // Check for the use of an href first because if found, we'll need
      // to change the state to whatever was associated with the href.

      String id = atts.getValue("", kAttributeSoapId);

      if (id != null)
      {
        // We've encountered a new ID, so we need to see if there is anything
        // in this document that has been linked to this ID.

        id = "#" + id;

        Object obj = _href2stateMap.get(id);

        if (obj != null)
        {
          // We found something associated with this, so we need to change to
          // the new state, and remove the details so that we can determine
          // later on if we need to process another pass of the document.

          _state = (Integer)obj;
          // Removing the entry lets extraPassRequired report only hrefs still unresolved.
          _href2stateMap.remove(id);

          // Keep track of the hrefs that get resolved so that we can optimize
          // the processing the next time we process the document.

          _resolvedHrefs.add(id);

          // We don't need to do any more processing for this particular
          // element.

          return;
        }
      }

      // Now process the state machine.  The hrefs that get detected
      // are processed as part of the state that they're associated
      // with.

      switch (_state)
      {
      case kStateStart:
      {
        if (  (name.equals(kElementSoapEnvelope)) &&
              (uri.equals(kNamespaceURISoapEnvelope)))
        {
          changeState(kStateSoapEnvelope, atts);
        }
        break;
      }

      case kStateSoapEnvelope:
      {
        if (  (name.equals(kElementSoapHeader)) &&
              (uri.equals(kNamespaceURISoapEnvelope)))
        {
          changeState(kStateSoapHeader, atts);
        }
        break;
      }

      case kStateSoapHeader:
      {
        if (  (name.equals(kElementBIBusHeader)) &&
              (uri.equals(kNamespaceURIBIBus)))
        {
          changeState(kStateBIBusHeader, atts);
        }
        break;
      }

      // Below the biBusHeader only local names are compared, so these elements match in any
      // namespace.
      case kStateBIBusHeader:
      {
        if (  (name.equals(kElementBIBusUserPreference)))
        {
          changeState(kStateUserPreferenceArray, atts);
          break;
        }

        if (  (name.equals(kElementBIBusTracking)))
        {
          changeState(kStateTrackingElement, atts);
        }
        break;
      }

      case kStateTrackingElement:
      {
        if (name.equals(kElementBIBusSessionContext))
        {
          changeState(kStateSessionContextElement, atts);
          break;
        }

        if (name.equals(kElementBIBusRequestContext))
        {
          changeState(kStateRequestContextElement, atts);
          break;
        }

        if (name.equals(kElementBIBusStepContext))
        {
          changeState(kStateStepContextElement, atts);
          break;
        }

        if (name.equals(kElementBIBusHopCount))
        {
          changeState(kStateHopCount, atts);
        }
        break;
      }

      case kStateUserPreferenceArray :
      {
          // Every child of userPreferenceVars is treated as an array item, whatever its name.
          changeState(kStateUserPreferenceArrayContent, atts);
          break;
      }
          
      case kStateUserPreferenceArrayContent :
      {
          // currentArrayItemName is not cleared between items. A value is matched against the most
          // recent name seen.
          if (name.equals(kElementBIBusName)) {
              changeState(kStateUserPreferenceArrayNameElement, atts);
          }
          if (name.equals(kElementBIBusValue)) {
              changeState(kStateUserPreferenceArrayValueElement, atts);
          }
          break;
      }

      }
    }

    public void endElement(String uri, String name, String qName)
    {
      _textStarted = false;
      // SAX pairs every endElement with a startElement, so the stack is never empty here.
      _state = (Integer)_stateStack.lastElement();
      _stateStack.remove(_stateStack.size() - 1);
    }


    public void characters(char[] ch, int start, int length)
    {
      switch (_state)
      {
      case kStateSessionContextElement:
        _outer._sessionContext = appendText(_outer._sessionContext, ch, start, length);
        break;

      case kStateRequestContextElement:
        _outer._requestContext = appendText(_outer._requestContext, ch, start, length);
        break;

      case kStateStepContextElement:
        _outer._stepContext = appendText(_outer._stepContext, ch, start, length);
        break;

      case kStateHopCount:
        _outer._hopCount = appendText(_outer._hopCount, ch, start, length);
        break;

      case kStateUserPreferenceArrayNameElement:
          currentArrayItemName = appendText(currentArrayItemName, ch, start, length);
          break;

      // A value whose name is not one of the three locale names is ignored.
      case kStateUserPreferenceArrayValueElement:
      {
          if (currentArrayItemName != null) {
              if (currentArrayItemName.equals(kValueBIBusProductLocale)) {
                  _outer._productLocale = appendText(_outer._productLocale, ch, start, length);
                  // This break leaves the switch, so _textStarted is still set below.
                  break;
              }
              if (currentArrayItemName.equals(kValueBIBusContentLocale)) {
                  _outer._contentLocale = appendText(_outer._contentLocale, ch, start, length);
                  break;
              }
              if (currentArrayItemName.equals(kValueBIBusServerLocale)) {
                  _outer._serverLocale = appendText(_outer._serverLocale, ch, start, length);
                  break;
              }
          }
          break;
      }
      }
      // SAX may split one text node into several calls. For example, "en" then "-GB" is stored as
      // "en-GB".
      _textStarted = true;
    }


    private String appendText(String current, char[] ch, int start, int length)
    {
      String text = new String(ch, start, length);
      // current may be null only for currentArrayItemName before the first name element.
      return (_textStarted && current != null) ? current + text : text;
    }


    private void changeState(int target, Attributes atts)
    {
      // Only an unprefixed href attribute is found, because the lookup uses an empty namespace
      // URI.
      String href = atts.getValue("", kAttributeSoapHref);

      // With an href the state does not change here. The target state is applied later, when the
      // element carrying the matching id is reached.
      if (href != null)
      {
        // We've encountered a situation where we need to associate the
        // new href with the state we should be moving into when the actual
        // element for this href is found.

        if (!_resolvedHrefs.contains(href))
        {
          // An href still pending from an earlier pass does not count as new, which lets this pass
          // clear the map.
          if (!_href2stateMap.containsKey(href))
            _foundNewHref = true;
          _href2stateMap.put(href, target);
        }
      }
      else
      {
        _state = target;
      }
    }


    public boolean extraPassRequired()
    {
      return (_href2stateMap.size() != 0);
    }


    private boolean _foundNewHref; 

    private boolean _textStarted;

    private Vector _stateStack;

    private int _state;

    private Hashtable _href2stateMap;

    private HashSet _resolvedHrefs;

    private DefaultAdditionalInfoHandler _outer;

    private String currentArrayItemName;

    private static final int kStateStart                      = 0; 
    private static final int kStateSoapEnvelope               = 1; 
    private static final int kStateSoapHeader                 = 2; 
    private static final int kStateBIBusHeader                = 3; 
    private static final int kStateTrackingElement            = 4; 
    private static final int kStateSessionContextElement      = 5; 
    private static final int kStateRequestContextElement      = 6; 
    private static final int kStateStepContextElement         = 7; 
    private static final int kStateHopCount                   = 8; 
    private static final int kStateUserPreferenceArray        = 9; 
    private static final int kStateUserPreferenceArrayContent = 10; 
    private static final int kStateUserPreferenceArrayNameElement = 11; 
    private static final int kStateUserPreferenceArrayValueElement = 12; 

    private static final String kNamespaceURIEmpty          = "";
    private static final String kNamespaceURISoapEnvelope   = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String kNamespaceURIBIBus          = "http://developer.norbevia.com/schemas/bibus/3/";
    
    private static final String kElementSoapHeader          = "Header";
    private static final String kElementSoapEnvelope        = "Envelope";
    private static final String kElementBIBusHeader         = "biBusHeader";
    private static final String kElementBIBusTracking       = "tracking";   
    private static final String kElementBIBusSessionContext = "sessionContext";
    private static final String kElementBIBusRequestContext = "requestContext";   
    private static final String kElementBIBusStepContext    = "stepContext";
    private static final String kElementBIBusHopCount       = "hopCount";
    private static final String kElementBIBusUserPreference = "userPreferenceVars";
    private static final String kElementBIBusName           = "name";
    private static final String kElementBIBusValue          = "value";

    private static final String kAttributeSoapHref          = "href";
    private static final String kAttributeSoapId            = "id";

    private static final String kValueBIBusProductLocale  = "productLocale";
    private static final String kValueBIBusContentLocale  = "contentLocale";
    private static final String kValueBIBusServerLocale  = "serverLocale";

  }
}
