package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * An xml resource that can be loaded from file.
 */
public final class XmlResource
	extends BaseComponent
	implements Scope
{


	/**
	 * The local document representing the data in this resource.
	 */
	public StandaloneDeclFilter document;

	/**
	 * Creates an xml resource given an engine and the ID under which
	 * it is registered with the engine.
	 *
	 * @param engine The engine.
	 * @param valueID The ID of the resource.
	 */
	public XmlResource(Engine engine, String valueID)
	{
		super(engine, "XmlData");
		
		setAttribute("ID", valueID);
	
		// The map is created lazily, and the first resource created becomes the default.
		if (engine.xmlResources == null) {
			engine.xmlResources = new Hashtable(1);
			engine.defaultXmlResource = this;
		}
		// A repeated ID replaces the earlier entry in the map, but the default stays the first
		// resource created.
		engine.xmlResources.put(valueID, this);
	}

	/**
	 * Loads the data resource if it is not loaded yet.
	 *
	 * @param variableScope The scope that requested the data.
	 *
	 * @return The loaded document, or null if it is not available (yet).
	 */
	public final StandaloneDeclFilter load(Scope variableScope)
	{
		// Loading happens only while document is null. For http(s) sources the loader supplies it
		// later, and null is returned until then.
		if (document == null)
		{
			InputStream is = null;
			String source = getAttribute("FileName").trim();
			source = resolve(source, this, null);

			// Check first to see if this is a valid source.
			if (source.startsWith("resource:"))
			{
				// Extract the resource name.
				String resourceName = source.substring("resource:".length());
				is = getClass().getResourceAsStream(resourceName);
			}
			else if (source.startsWith("http://") || source.startsWith("https://"))
			{
				// Failures are printed only. document stays null, so the next call tries again.
				try
				{ 
					// Loading data in a thread.
					if (engine.loader == null)
						engine.createLoader();
			
					// Let the scope prepare, then hand the source to the loader.
					variableScope.enterScope();
					engine.loader.load(this, variableScope, source);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
				
			// is is null for http(s) or unknown prefixes, and parse then does nothing.
			parse(is);
		}

		return document;
	}
		
	/**
	 * Parses xml document from the input stream
	 *
	 * @param data the data
	 */
	public final void parse(InputStream data)
	{
		if (data != null)
		{
			// Parse the xml data.
			InputStreamReader r = null;
			try
			{
				r = new InputStreamReader(data);
				SourcePosition docsrc = new SourcePosition();
				docsrc.open(r);
				// document is assigned once parsing succeeded, so a parse failure leaves it null
				// and the next load reads the data again.
				StandaloneDeclFilter parsed = new StandaloneDeclFilter();
				parsed.parse(docsrc);
				document = parsed;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				if (r != null)
				{
					// Closing the reader also closes the underlying stream.
					try
					{
						// Close the reader.
						r.close();
						System.gc();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Clears the document.
	 */
	public final void reset()
	{
		document = null;
	}
	
	/**
	 * Nothing to do for an xml resource.
	 */
	public final void enterScope()
	{
		
	}

	/**
	 * Frees the document when the memoryManager attribute is "free".
	 */
	public final void releaseIfNotNeeded()
	{
		// Only "free" drops the document, and the next load then reads it again.
		String memoryManager = getAttribute("memoryManager");
		if (memoryManager != null)
		{
			if (memoryManager.equals("free"))
			{
				document = null;
			}
		}
	}
}
