/*
 * Manages one TCP connection to a device and exchanges length-framed binary messages over it. The
 * constructor only stores the address, password and timeouts; login opens the socket, applies the
 * timeouts, sends a ReqLogin and checks the error code in the reply's RespHeader. The socket and
 * its two streams are shared state: they are null until login succeeds and are set back to null by
 * close. Because of this, login must run before either send method; otherwise the write fails and
 * surfaces as a CryptoException. sendAndReceive reads a 12-byte header that gives the total
 * length, while EPCCsendAndReceive reads a 4-byte total-length prefix.
 */
package com.quatetix.device2.socket;

import com.quatetix.device2.bean.GlobalData;
import com.quatetix.device2.crypto.CryptoException;
import com.quatetix.device2.socket.bean.ReqLogin;
import com.quatetix.device2.socket.bean.RespHeader;
import com.quatetix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Logger;

public class HSMSocket {

    private Logger logger = GlobalData.log;

    private Socket socket;

    private OutputStream out;

    private InputStream in;

    private String ip;

    private String passwd;

    private int port;

    private int connectTimeout;

    private int serviceTimeout;

    /**
     * Makes no connection; login must be called before any send.
     */
    public HSMSocket(String ip, String passwd, int port, int connectTimeout, int serviceTimeout) throws CryptoException {
        this.ip = ip;
        this.passwd = passwd;
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.serviceTimeout = serviceTimeout;
    }

    /**
     * Drops the current connection and opens and authenticates a new one. If the new login fails,
     * login has already closed the socket, so it stays closed.
     */
    public void repair() throws CryptoException{
        logger.fine("repair");
        close();
        login();
        logger.info("repair->return");
    }

    public byte[] sendAndReceive(byte[] command) throws CryptoException{
        try {
            out.write(command);
            out.flush();
        }catch(Exception e) {
            logger.warning("HSMSocket sendAndReceive Exception:" + e.getMessage());

            throw new CryptoException("发送命令失败[ " + e.getMessage() + " ]");
        }

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        RespHeader header = null;
        int retLen = 0;
        try {

            // 12字节响应头
            byte[] buf = new byte[12];
            // Uses a single read call, so a read that returns fewer than 12 bytes is treated as an
            // error rather than retried.
            retLen = in.read(buf, 0, buf.length);
            if(buf.length != retLen) {
                throw new CryptoException("读取返回头错误,长度为" + retLen);
            }
            // The header bytes are kept, so the returned array starts with the header and callers
            // such as login can re-parse it with RespHeader.
            outStream.write(buf);
            header = new RespHeader(buf);

            // Remaining body length: with a total length of 20012 and a header size of 12, 20000
            // bytes remain, read in chunks of at most 8000.
            int iLeftLen = header.getTotalLength() - header.size();
            // A negative remainder throws NegativeArraySizeException here, which the catch below
            // wraps in a CryptoException.
            buf = new byte[iLeftLen > GlobalData.MAX_BUFFER_SIZE ?GlobalData.MAX_BUFFER_SIZE:iLeftLen];

            while (iLeftLen > 0) {
                retLen = in.read(buf, 0, buf.length);
                // End of stream before the body is complete is reported as an error.
                if(retLen == -1) {
                    throw new CryptoException("读取响应错误");
                }
                outStream.write(buf, 0, retLen);
                iLeftLen -= retLen;
            }

        }catch(Exception e) {
            throw new CryptoException("读取返回响应失败[ " + e.getMessage() + " ]",e);
        }

        return outStream.toByteArray();
    }
    /**
     * The response is framed by a 4-byte length that counts itself; the returned array includes
     * that prefix.
     */
    public byte[] EPCCsendAndReceive(byte[] command) throws CryptoException{
        try {
            out.write(command);
            out.flush();
        }catch(Exception e) {
            logger.warning("HSMSocket EPCCsendAndReceive Exception:" + e.getMessage());
            throw new CryptoException("发送命令失败[ " + e.getMessage() + " ]");
        }
        int retLen = 0;
        byte[] bufDataLen = new byte[4];
        int resutDataLen=0;
        byte[] result=null;
        try {
            // 前4字节为响应总长度
            retLen = in.read(bufDataLen, 0, 4);
            if(bufDataLen.length != retLen) {
                throw new CryptoException("读取返回头错误,长度为" + retLen);
            }
            resutDataLen = Bytes.bytes2int(bufDataLen);
            logger.info("HSMSocket resutDataLen:"+resutDataLen);
            // The length counts the prefix itself, so a prefix of 100 means 96 more bytes follow,
            // and any value below 4 is rejected.
            if (resutDataLen < bufDataLen.length) {
                throw new CryptoException("读取返回头错误,长度为" + resutDataLen);
            }
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            outStream.write(bufDataLen);
            int iLeftLen = resutDataLen - bufDataLen.length;
            // When the remainder is 0, the buffer is empty, the loop is skipped and only the 4
            // prefix bytes are returned.
            byte[] buf = new byte[Math.min(iLeftLen, GlobalData.MAX_BUFFER_SIZE)];
            while (iLeftLen > 0) {
                // Each read is limited to what is still owed, so no bytes beyond this response are
                // taken from the stream.
                retLen = in.read(buf, 0, Math.min(buf.length, iLeftLen));
                if (retLen == -1) {
                    // Unlike sendAndReceive, end of stream just stops the loop and returns a
                    // result shorter than the prefix announced, without raising an error.
                    break;
                }
                outStream.write(buf, 0, retLen);
                iLeftLen -= retLen;
            }
            result = outStream.toByteArray();
        }catch(IOException e) {
            throw new CryptoException("读取返回响应失败[ " + e.getMessage() + " ]",e);
        }
        return result;
    }
    /**
     * Opens a new connection and authenticates with the stored password; any failure closes the
     * connection before the exception is thrown.
     */
    public void login() throws CryptoException{
        ReqLogin lrh = new ReqLogin();
        // getBytes uses the platform default charset.
        lrh.setConnectPwd(passwd.getBytes());

        byte[] revBuffer = null;
        byte[] sendBuffer = lrh.encode();

        try {

            socket = new Socket();
            // Seconds are converted to milliseconds for the connect timeout.
            socket.connect(new InetSocketAddress(ip, port), connectTimeout * 1000);
            // With this read timeout, a blocking read in either send method throws
            // SocketTimeoutException after serviceTimeout seconds, which is then wrapped in a
            // CryptoException.
            socket.setSoTimeout(serviceTimeout * 1000);

            in = socket.getInputStream();
            out = socket.getOutputStream();

            // The login exchange itself uses the 12-byte-header framing.
            revBuffer = sendAndReceive(sendBuffer);

        }catch(Exception e) {
            // Closing here ensures a failed connect or exchange leaves no half-open socket in the
            // fields.
            close();
            logger.warning("HSMSocket login Exception:" + e.getMessage());
            throw new CryptoException(e);
        }

        RespHeader header = new RespHeader(revBuffer);

        // A non-zero error code in the reply means the device refused the login; the connection is
        // closed and the header's error text is reported.
        if(header.getErrorCode() != 0) {
            close();
            logger.warning("HSMSocket header.getErrorCode():" + header.getErrorCode());
            throw new CryptoException("Socket[" + this + "] 返回[" + header.getErrorInfo()+ "]");
        }
    }

    public String getIp() {
        return ip;
    }

    /**
     * Each resource is closed on its own and errors are ignored, so repeated calls are no-ops once
     * the fields are null. A field is reset to null only when its close succeeds.
     */
    public void close() {
        if(in != null) {
            try {
                in.close();
                in = null;
            }catch(Exception e) {}
        }

        if(out != null) {
            try {
                out.close();
                out = null;
            }catch(Exception e) {}
        }

        if(socket != null) {
            try {
                socket.close();
                socket = null;
            }catch(Exception e) {}
        }
    }

    @Override
    public String toString() {
        // Yields "null" when no connection is open, which shows up in the login error message.
        return socket + "";
    }

}
