package de.dalsavik.irport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the USB IrDA dongle implementations that IrPort chooses by vendor and product id.
 */
public abstract class IrPortImpl
{
  public abstract void close() throws IOException;

  public abstract InputStream getInputStream() throws IOException;

  public abstract OutputStream getOutputStream() throws IOException;

  public abstract void setSpeed(int speedcode) throws IOException;
}
