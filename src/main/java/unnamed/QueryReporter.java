package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class QueryReporter extends ResponseHandler
{
	DeviceInfo info;
	StringBuffer query = new StringBuffer();
	RequestSender sender = new RequestSender();
	
	@Override
	public final void execute()
	{
		// This relies on info having been stored by send; before any send it is null.
		this.info.finishRequest();
	}
	
	public final void send(DeviceInfo info)
	{
		this.info = info;
		// The buffer is reused across calls, so it is emptied first; otherwise each send would
		// append to the previous query.
		this.query.setLength(0);
		this.query.append("ret=2");

		this.query.append("&rqt=4");
		this.query.append("&aid="+info.app.aid);
		this.query.append("&u="+info.userId);
		this.query.append("&tid="+info.tid);
		this.query.append("&shid="+info.app.shid);
		this.query.append("&pid="+info.pid);
		this.query.append("&m="+info.model);
		this.query.append("&o="+info.os);
		this.query.append("&ty="+info.type);
		this.query.append("&ip="+info.ip);
		this.query.append("&tt="+info.tt);
		this.query.append("&v="+info.version);
		this.query.append("&st="+info.st);
		this.query.append("&ac="+DeviceInfo.ac);	
		this.query.append("&ca="+info.ca);	
		// The query goes to the inherited url, with this object passed as the response handler.
		this.sender.post(this.url, this.query.toString(), this);
	}
	
	@Override
	public final void closeStream(final InputStream stream)
	{
		try
		{
			stream.close();
		}
		catch (final IOException exception)
		{
			exception.printStackTrace();
		}
		// Runs whether or not close threw, so busy is cleared even on a failed close.
		this.info.busy = false;
	}
}
