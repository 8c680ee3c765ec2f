package tellazo.mobile.application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.Engine;

/**
 * Application main class that initializes the engine.
 * 
 */
public class Ctmanmobile extends MIDlet {
	
	public String endOfSectionTag = "_EFP";
	private String endOfFileTag = "_EOD";
   	public String fontItemTag = "_FNT_I";    
    public String variantItemTag = "_V_I";    
    public String colorItemTag = "_C_I";    
    public String sizeItemTag = "_S_I";    
    public String textItemTag = "_T_I";    
    public String fontSection = "_FNT";
    public String variantSection = "_V";
    public String colorSection = "_C";
    public String sizeSection = "_S";
    public String textSection = "_T";
	
	/**
	 * The midlet engine.
	 */
	private Engine engine;
	
	/**
	 * Midlet Constructor.
	 */
	public Ctmanmobile()
	{
		// Field initializers such as firstTextSection run before this constructor body, so they
		// are already set when loading starts. An IOException is printed and swallowed, and
		// engine.init is then skipped.
		initEngine();
	}

	/**
	 * Tells the engine to free its resources.
	 */
	public void destroyApp(boolean arg0)	{
		engine.destroy();
		System.gc();
	}

	/**
	 * Pauses the engine.
	 */
	public void pauseApp() 
	{
		engine.pause();
	}

	/**
	 * This method starts the engine.
	 */
	public void startApp() 
	{
		engine.start(0);
	}
	
	/**
	 * Initializes the engine.
	 */
	private void initEngine()  {
		engine = new Engine(); // Creates the engine
        try {
        	loadResources();
			engine.init(this); // Initializes the engine and passes a reference to this midlet.
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void loadResources()  throws IOException{
	  	// Resource layout: one byte, the header, one int, then sections (UTF name, int length,
	  	// data), ended by the endOfFileTag name.
	  	InputStream is=this.getClass().getResourceAsStream("/Ctmanmobile.jmm");
	  	DataInputStream dis=new DataInputStream(is);
	  	// Leading byte is read and discarded.
	  	dis.readByte();
	  	
      	// Read the header
      	readHeader(dis);
      	
      	// Int between the header and the first section is read and discarded.
      	dis.readInt();

      	// Each section is a name followed by its length and data
      	String sectionName = dis.readUTF();
      	// The loop stops only at "_EOD". A stream that ends without it throws EOFException.
      	while(!sectionName.equals(endOfFileTag))
      	{
      		// Each section is copied into its own stream, so readSection can never read past its
      		// section. Any bytes it leaves unread are skipped.
      		int sectionSize = dis.readInt();
      		byte[] sectionData = new byte[sectionSize];
      		dis.readFully(sectionData);        		
        	ByteArrayInputStream bis=new ByteArrayInputStream(sectionData);
        	DataInputStream new_dis=new DataInputStream(bis);
        	readSection(new_dis, sectionName);
        	new_dis.close();
        	bis.close();
        	sectionName = dis.readUTF();
      	}
      	is.close();
	}

  	/**
  	 * Header order: one discarded byte, height short, width short, count byte, int, UTF string.
  	 */
  	private void readHeader(DataInputStream mapDataStream) throws IOException 
  	{
  		mapDataStream.readByte();
  		
  		short layoutHeight 	= mapDataStream.readShort();
  		short layoutWidth 	= mapDataStream.readShort();
  		
  		byte beanCount = mapDataStream.readByte();
  		
  		int memoryDemand = mapDataStream.readInt();
  		
  		String startLang = mapDataStream.readUTF();
  		
 		engine.configure(layoutHeight, layoutWidth, beanCount, memoryDemand, startLang);
  	}

    /**
     * A section is a list of UTF strings ended by endOfSectionTag. An item tag starts a new item,
     * and every other string is appended to the current one. A value before the first item tag
     * throws, is caught below, and the whole section is dropped.
     */
    private void readSection(DataInputStream mapDataStream,String name)
    {        	
    	try
    	{
    		String str = mapDataStream.readUTF();
    		
    		Vector vItems = new Vector(10);
    		Vector vItem = null;
    		String[][] items = null;
    		
    		while(!str.equals(endOfSectionTag))
           {        		
        		if(str.equals(colorItemTag) || str.equals(sizeItemTag) || str.equals(textItemTag) || str.equals(variantItemTag) || str.equals(fontItemTag))
            	{
               		if(vItem != null)
               			vItems.addElement(vItem);
               		
               		vItem = new Vector(5);
            	}
               	else
            	{
               		vItem.addElement(str);
            	}
    			str = mapDataStream.readUTF();
            }
            
            vItems.addElement(vItem);
            
            int size = vItems.size();
            
            if(size <= 0)
            	return;
            
            // Example: "_C_I","red","1","_C_I","blue","2","_EFP" gives {{"red","1"},{"blue","2"}}.
            items = new String[size][];
            
            for (int i = 0; i < size; i++)
            {
            	vItem = (Vector)vItems.elementAt(i);
            	int vSize = vItem.size();
            	String[] item = new String[vSize];
            	vItem.copyInto(item);
            	items[i] = item;
            }
            
            // setFonts is called on the class; the other setters are called on this engine
            // instance.
            if(name.equals(fontSection))
            	Engine.setFonts(items);
            else if(name.equals(variantSection))
            	engine.setVariants(items);
            else if(name.equals(colorSection))
            	engine.setColors(items);
            else if(name.equals(sizeSection))
            	engine.setSizes(items);
            else if(name.equals(textSection))
            {
            	// The first text section replaces the texts through setTexts. Every later one is
            	// appended through addTexts.
            	if(firstTextSection)
            	{
            		engine.setTexts(items, null);
            		firstTextSection = false;
            	} else
            	{        			
            		engine.addTexts(items);
            	}
            }
            else
            	System.out.println(" ");
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    private boolean firstTextSection = true;

	/**
	 * Exit the midlet.
	 */
	public void notifyAppDestroyed() {
		notifyDestroyed();
	}

	/**
	 * Gets a resource by id. Always returns null.
	 * 
	 * @param resId The resource id.
	 * @param strip Unused.
	 * 
	 * @return null.
	 */
	public byte[] getResource(int resId, boolean strip) {
		return null;
	}

	/**
	 * Gets a resource id from a resource name. No resources are
	 * registered, so this always returns -1.
	 * 
	 * @param name The name of the resource.
	 * 
	 * @return -1.
	 */
	public int findResFromName(String name) {
		return -1;
	}
 }
