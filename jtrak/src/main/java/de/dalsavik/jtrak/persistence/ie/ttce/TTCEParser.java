package de.dalsavik.jtrak.persistence.ie.ttce;

import de.dalsavik.jtrak.irda.AladinDiveParser;
import de.dalsavik.jtrak.irda.DiveParser;
import de.dalsavik.jtrak.irda.SmartComDiveParser;
import de.dalsavik.jtrak.irda.SmartProDiveParser;
import de.dalsavik.jtrak.irda.SmartTecDiveParser;
import de.dalsavik.jtrak.irda.SmartZDiveParser;
import de.dalsavik.jtrak.local.Resources;
import de.dalsavik.jtrak.taskmanager.ProgressListener;
import de.dalsavik.jtrak.util.ByteUtils;
import de.dalsavik.jtrak.util.TCUtils;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.swing.BoundedRangeModel;

import org.apache.log4j.Logger;

/**
 * The main class to read data from a <code>TravelTrak CE</code> dumpfile. <br>
 * The TTCEParser is a subclass of {@link de.dalsavik.jtrak.irda.DiveParser}.
 * Users are recommended to use the <code>executeParse</code> method defined in
 * this class. All DiveComputer specific byte segments will be passed to the appropriate
 * DiveParser.
 * <br><br>
 * TTCE_Version is defined to be 4 this parser MUSTN'T be used with different Versions of 
 * *.asd files. If this parser is assigned to a different Version of *.asd file 
 * it will throw an Exception with Message = "TTCE_Version not supported" <br>
 * @see de.dalsavik.jtrak.irda.DiveParser 
 * @see de.dalsavik.jtrak.irda.SmartProDiveParser
 * @see de.dalsavik.jtrak.irda.AladinDiveParser
 * @see de.dalsavik.jtrak.irda.SmartComDiveParser
 * @see de.dalsavik.jtrak.irda.SmartTecDiveParser
 * @see de.dalsavik.jtrak.irda.SmartZDiveParser 
 */
public class TTCEParser extends DiveParser {
    
    public static final String VERSION_MISMATCH = "TTCE_Version not supported";
	public static final String DC_MISMATCH      = "TTCE_DC not supported";
	/* ################ member data ####################### */
	private static Logger logger = Logger.getLogger(TTCEParser.class);
    private int logEntries = 0;
    private byte deviceType=0;
    private int docVersion = 0;
    private int logVersion = 0;
    private int[] startPositions = null;
    private long[] header = null;
    private int first= 0;
    private ProgressListener progressListener;
    private BoundedRangeModel rangeModel;
    private volatile boolean terminate = false;
	
    protected TTCEParser(byte[] buffer,long offset,long length)
    {
        super(buffer,offset,length);
    }
    private void skipString(){
        skip(3);
        this.read8();
        
        //String with length < 255
        if(digitBuffer[0]!=(byte)255)
        {
            skip(2*ByteUtils.ByteToU8(digitBuffer[0]));
        }
        //String with length >= 255
        else
        {
            read16();
            skip(2*ByteUtils.ByteToU16(digitBuffer));
        }
    }

    private String getString(){
        ByteArrayOutputStream out= new ByteArrayOutputStream();

        skip(3);
        this.read8();
        
        //String with length < 255
        if(digitBuffer[0]!=(byte)255)
        {
            byte count = digitBuffer[0];
            for(int i=0;i<count;i++){
                read8();
                out.write(digitBuffer[0]);
                skip(1);
            }
            
        }
        //String with length >= 255
        else {
            this.read8();
        }
        return new String(out.toByteArray());
    }
	
    /** 
     * reads the file intro up to the first log entry
     */
    protected void readIntro() throws Exception
    {
        logger.debug("entering Intro");
        int i=0;
        this.read16();
        this.docVersion=ByteUtils.ByteToU16(digitBuffer);
        logger.debug("LogVersion: "+docVersion);
        if(docVersion!=4){
        	progressListener.setStatusLabel(Resources.getString("messages.error"));
            progressListener.setValueLabel(Resources.getString("messages.ttce_version_mismatch"));
            progressListener.setIndeterminate(true);
            while(terminate==false)
                Thread.sleep(500);
        	throw new Exception(VERSION_MISMATCH, null);
        }
        this.read16();
        for(i=0;i<ByteUtils.ByteToU16(digitBuffer);i++)
        {
            skip(1);
        }
        skipString();
        skip(16);
        this.read32();
        skip(12);
        
        read16();
        int number = ByteUtils.ByteToU16(digitBuffer);

        for(i=1;i<=number;i++){
            skipString();
        }

        read16();
        number = ByteUtils.ByteToU16(digitBuffer);

        for(i=1;i<=number;i++){
            skipString();
        }

        read16();
        number = ByteUtils.ByteToU16(digitBuffer);

        for(i=1;i<=number;i++){
            skipString();
        }

        read16();
        number = ByteUtils.ByteToU16(digitBuffer);

        for(i=1;i<=number;i++){
            skipString();
        }

        read16();
        number = ByteUtils.ByteToU16(digitBuffer);

        for(i=1;i<=number;i++){
            skipString();
        }

        skip(4);
        read16();
        this.logEntries = ByteUtils.ByteToU16(digitBuffer);

        logger.debug("" + logEntries);

        first = pos;
        skip(4);
        
        read16();
        int length = ByteUtils.ByteToU16(digitBuffer);

        for(i=0;i<length;i++){
            this.skip(1);
        }
        
    }
    /** not used in this subclass */
    protected void readHeader() {}
    /** not used in this subclass */
	protected void readData() {}
	/** not used in this subclass */
	protected void initDive() {}
    
	
	/* ################### static methods ################# */
	

  	/**
     * Parses a TravelTrak CE dump and returns the contained dives.
     * @param buffer the input byte array
     * @param offset passed to the parser constructor
     * @param length passed to the parser constructor
     * @param progressListener the progressListener is System specific
     * @return the resulting Dives
     * 
     * @see de.dalsavik.jtrak.irda.DiveParser
     */	
    public static Vector executeParse(byte[]buffer,long offset,long length,ProgressListener progressListener) throws Exception
    {
       	TTCEParser parser = new TTCEParser(buffer,offset,length);

        try{
            return parser.parseTTCEDives(progressListener);
        }
        catch(Exception ex){
            logger.debug(ex.getMessage());
            logger.debug(ex);
            throw(new Exception(ex.getMessage()));
        }
    }
    
    
    
    /**
     * this method is for class internal purposes only
     * @param progressListener receives the parsing progress
     * @return the resulting Dives
     */
    protected Vector parseTTCEDives(ProgressListener progressListener)throws Exception
	{
		boolean tmpFound=false;
        this.progressListener = progressListener;
        this.rangeModel = this.progressListener.getModel();
        int dcMismatch = 0;
        
        try{
        this.readIntro();
        }
        catch(Exception e){
            throw new Exception(e.getMessage(), null);
        }
        
        /*
         * The intro is read, now the start position of each
         * log entry is searched from the current position
         */
        rangeModel.setMaximum(logEntries);
        progressListener.setIndeterminate(false);
        logger.debug("Number of logentries "+logEntries);
       	startPositions = new int[logEntries];

        // A dump without log entries ends below with the dive computer mismatch message.
        if (logEntries > 0)
            startPositions[0] = first;
        int foundEntries = 1;
        
		for (int entry=1;(entry<logEntries)&&(this.pos<this.count);entry++){
            
            while((tmpFound!=true)&&(this.pos<this.count))
            {   
                this.read8();
                if(digitBuffer[0]==1)
                {
                    
                    this.read8();
                    if(digitBuffer[0]==((byte)128))
                    {                 
                        this.read16();
                        if(TCUtils.isValidDC(digitBuffer))
                        {
                        	tmpFound=true;
                        }
                    }
                }
            }
            if(!tmpFound)
            {
                break;
            }
       		startPositions[entry] = pos-4;
            tmpFound=false;
            foundEntries = entry+1;
            logger.debug("found logentry number "+(entry+1)+" at position "+this.pos);
		}
        if(foundEntries<logEntries)
        {
            logger.debug("only "+foundEntries+" logentries found");
            logEntries = foundEntries;
            rangeModel.setMaximum(logEntries);
        }
		this.reset();
		
		for (int id=0;id<logEntries;id++){
            byte[] entryBytes;
            if(id==logEntries-1) entryBytes = new byte[(this.count-startPositions[id])+1];
            else entryBytes = new byte[(startPositions[id+1]-startPositions[id])+1];
            this.reset();
            this.skip((long)startPositions[id]);
            this.read8();
            this.skip(1);
            if(digitBuffer[0]==((byte)255))
            {
                this.skip(2);
                this.read16();
                int length = ByteUtils.ByteToU16(digitBuffer);
                for(int j=0;j<length;j++){
                    this.skip(1);
                }
            }
            this.read32();
			
            logger.debug("DC "+digitBuffer[1]+"x"+digitBuffer[0]);
			if(digitBuffer[1]==0)
			{
				deviceType = digitBuffer[0];
			}
			else deviceType = 0;
            this.reset();

            this.skip((long)startPositions[id]);

			this.read(entryBytes,0,entryBytes.length-1);
			
			switch(deviceType)
			{
	            case TCUtils.DEVICE_TYPE_SMART_PRO :
                    this.dives.add(SmartProDiveParser.executeParseTTCE(entryBytes,0,0));
                    break;
                    
                case TCUtils.DEVICE_TYPE_ALADIN :
                    this.dives.add(AladinDiveParser.executeParseTTCE(entryBytes,0,0));
                    break; 
                    
                case TCUtils.DEVICE_TYPE_SMART_COM :
                    this.dives.add(SmartComDiveParser.executeParseTTCE(entryBytes,0,0));
				    break;
                    
                case TCUtils.DEVICE_TYPE_SMART_TEC :
                    this.dives.add(SmartTecDiveParser.executeParseTTCE(entryBytes,0,0));
                    break;
                    
                case TCUtils.DEVICE_TYPE_SMART_Z :
                    this.dives.add(SmartZDiveParser.executeParseTTCE(entryBytes,0,0));  
                    break;
                    
                default :
                    dcMismatch++;
                    logger.debug("DC mismatch");
                    break;
            }

			//fireEvents
            this.progressListener.setValueLabel(""+(id+1)+" "+Resources.getString("id.txt.out_of")+" "+logEntries+" "+Resources.getString("id.txt.completed"));
            rangeModel.setValue(id+1);
		}
        if(dcMismatch==logEntries){
            progressListener.setStatusLabel(Resources.getString("messages.error"));
            progressListener.setValueLabel(Resources.getString("messages.ttce_dc_mismatch"));
            progressListener.setIndeterminate(true);
            while(terminate==false)
                Thread.sleep(500);
            throw new Exception(DC_MISMATCH, null);
        }
        return this.dives;
	}
    
    public void terminate(){
        terminate = true;
    }
}
