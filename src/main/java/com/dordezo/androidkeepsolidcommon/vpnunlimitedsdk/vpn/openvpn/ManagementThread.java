/*
 * Runs on its own thread as the server end of the OpenVPN management connection: it accepts one
 * client on a local filesystem socket, reads newline-delimited messages and answers them.
 * Real-time messages release holds, supply proxy credentials, map connection states to numeric
 * ConnectionStatus values, and confirm NEED-OK requests. Tun settings from those requests
 * (address, routes, DNS, domain, MTU) pile up in fields until OPENTUN, when establishTun builds
 * the VpnService interface and its descriptor goes back over the socket. Descriptors that arrive
 * as ancillary data are queued and later protected through the service. Finish and error events go
 * to the thread listener, and status events go to the status listener; once finished, errors and
 * status changes are no longer forwarded.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Implements both listener interfaces itself, so its onError, onFinished and onStatusChanged act
 * as gates in front of the externally set listeners.
 */
class ManagementThread implements OpenVpnThreadListener, StatusListener, Runnable {
    /**
     * OpenVPN connection states reported by the management interface
     */
    private enum ManagementState {
        /**
         * Names must match the state strings exactly, because processState looks them up with
         * valueOf.
         */
        RESOLVE, RECONNECTING, TCP_CONNECT, WAIT, AUTH, GET_CONFIG, ASSIGN_IP, CONNECTED, EXITING, ADD_ROUTES
    }
    private static final String TAG = ManagementThread.class.getSimpleName();
    private OpenVpnService vpnService;
    private OpenVpnThreadListener threadListener;
    private StatusListener statusListener;
    private OpenVpnLaunchConfiguration configuration;
    private LocalServerSocket serverSocket;
    /**
     * Descriptors received as ancillary data, in arrival order; each PROTECTFD request takes the
     * oldest one with pollFirst.
     */
    private LinkedList<FileDescriptor> fileDescriptors = new LinkedList<>();
    private LocalSocket connectionSocket;
    /**
     * Set only by onFinished; after that, onError and onStatusChanged stop forwarding, and stop
     * just repeats the finish event.
     */
    private boolean finished;
    private boolean active = true;
    /**
     * While true, notifyNetworkChange sends nothing; releaseHold clears it.
     */
    private boolean waitingForRelease = false;
    /**
     * Time in ms of the last hold release; a HOLD arriving within 5000 ms of it is delayed by 3 s.
     */
    private long lastHoldTime = 0;
    /**
     * Interval passed to the "bytecount" command after each hold release.
     */
    private int bytecountInterval = 2;

    /*INTERFACE CONFIGURATION SETTINGS*/
    private String domain = null;
    /**
     * Null until IFCONFIG arrives and reset to null by every establishTun; addRoute ignores routes
     * while it is null.
     */
    private Subnet tunSubnet = null;
    private String ipv6Address = null;
    /**
     * Holds the IFCONFIG mask when that mask turned out to be a peer address; routes through that
     * gateway are marked as tun routes.
     */
    private String peerAddress;
    private final Vector<String> dnsServers = new Vector<>();
    private final RouteTable routes = new RouteTable();
    private final RouteTable ipv6Routes = new RouteTable();
    private int mtu;
    /**
     * Config string captured by the last establishTun; persistTunAction compares the next pending
     * set against it.
     */
    private String lastConfig;

    public ManagementThread(OpenVpnService service, OpenVpnLaunchConfiguration conf) {
        vpnService = service;
        configuration = conf;
        this.finished = false;
        Log.v(TAG, "creating with configuration: \n"+ conf.toString());

    }

    public void setThreadListener(OpenVpnThreadListener listener) {
        this.threadListener = listener;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * The caller must supply the trailing newline. Does nothing before a client is accepted, and a
     * write failure is only logged, so callers cannot tell whether the command went out.
     */
    public void sendCommand(String command) {
        try {
            if (connectionSocket != null && connectionSocket.getOutputStream() != null) {
                connectionSocket.getOutputStream().write(command.getBytes());
                connectionSocket.getOutputStream().flush();
            }
        } catch (IOException ex) {
            Log.e(TAG, "Can't write to socket! " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    /**
     * Adds an IPv6 route to the ipv6Routes table
     * @param dest destination in IP/maskBits format
     * @param device device name; routes on a tun device are marked as such
     */
    public void addRoute6(String dest, String device){
        Log.v(TAG, String.format("AddRoute %s %s", dest, device));
        // dest is expected as "address/bits". The address is parsed as a literal and stored in
        // ipv6Routes, which establishTun adds as IPv6 routes.
        String[] parts = dest.split("/");
        // Example: dest "2001:db8::/32", device "tun0" gives address "2001:db8::", 32 bits, tun
        // route; dest must contain "/" or parts[1] does not exist.
        boolean tunDevice = isTunInterface(device);
        try {
            // A parse failure surfaces as UnknownHostException, which is logged, and the route is
            // dropped.
            Inet6Address ip = (Inet6Address) InetAddress.getAllByName(parts[0])[0];
            int bits = Integer.parseInt(parts[1]);
            ipv6Routes.addIpv6(ip, bits, tunDevice);
        } catch (UnknownHostException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Set tun address. This address is used in VPNService Builder
     * @param address tun address
     * @param mask subnet mask
     * @param mtu_ size of mtu
     * @param mode a type of topology , specifies how mask is interpreted
     */
    public void setTunAddress(String address, String mask, int mtu_, String mode){
        tunSubnet = new Subnet(address, mask);
        mtu = mtu_;
        // Cleared on every call so a peer address from an earlier IFCONFIG is not kept.
        peerAddress = null;
        if(tunSubnet.prefixLength == 32 && !mask.equals("255.255.255.255")){
            boolean net30 = "net30".equals(mode);
            long netmask = Subnet.ipToLong(mask);
            int tunWidth = net30 ? 30 : 31;
            long networkMask = ~((1L << (32 - tunWidth)) - 1);
            if((netmask & networkMask) == (networkMask & tunSubnet.toLong())){
                tunSubnet.prefixLength = tunWidth;
            }  else {
                peerAddress = mask;
            }
        }
    }

    public void addRoute(String dest, String mask, String gateway, String device){
        Log.v(TAG, String.format("AddRoute %s %s %s %s", dest, mask, gateway, device));
        Subnet subnet = new Subnet(dest, mask);
        boolean tunDevice = isTunInterface(device);
        RouteTable.RouteEntry gatewayEntry = new RouteTable.RouteEntry(new Subnet(gateway, 32), false);
        // IFCONFIG must be processed before ROUTE, since without a tun subnet the route is
        // discarded.
        if(tunSubnet == null) return;
        RouteTable.RouteEntry tunNet = new RouteTable.RouteEntry(tunSubnet, true);
        if (tunNet.containsNet(gatewayEntry)) {
            tunDevice = true;
        }
        if(gateway != null && (
                gateway.equals("255.255.255.255") ||
                        gateway.equals(peerAddress))){
            tunDevice = true;
        }
        subnet.normalize();
        routes.addIpv4(subnet, tunDevice);
    }

    // is called when openvpn reports HOLD
    private void releaseHold() {
        Log.i(TAG, "releaseHoldCmd");
        // Example: the previous release at t=0 and a new HOLD at t=1 s means sleeping 3 s and
        // releasing at t=4 s. The sleep blocks this reading thread, so no management input is
        // handled meanwhile.
        if ((System.currentTimeMillis() - lastHoldTime) < 5000) {
            try {
                Log.v(TAG, "waiting for 3 seconds...");
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Exception " + e.getMessage());
                e.printStackTrace();
            }
        }
        waitingForRelease = false;
        lastHoldTime = System.currentTimeMillis();
        // After the release, byte-count reports, state notifications and real-time log output are
        // switched on, each as a separate newline-terminated command.
        sendCommand("hold release\n");
        sendCommand("bytecount "+bytecountInterval+"\n");
        sendCommand("state on\n");
        sendCommand("log on all\n");
    }

    /**
     * If not yet finished, closing the sockets makes readSocket leave its loop and reach its own
     * onFinished. If already finished, the finish event is sent again.
     */
    public void stop() {
        Log.v(TAG, "stop");
        if (!finished) {
            stopOpenVpn();
        } else {
            Log.v(TAG, "Thread has been already finished!");
            onFinished();
        }
    }

    private void readSocket() {
        Log.v(TAG, "Management thread started!");

        FileDescriptor[] clientFds;
        byte[] bytes = new byte[2048];
        String cmd = "";
        try {
            // openManagementSocket is public and may already have been called; otherwise the
            // socket is opened here.
            if (serverSocket == null) {
                openManagementSocket();
            }
            // Blocks until the OpenVPN process connects. The listening socket is closed right
            // away, so only one management client is ever accepted.
            connectionSocket = serverSocket.accept();
            serverSocket.close();
            if (connectionSocket != null) {
                InputStream instream = connectionSocket.getInputStream();
                int read;
                while ((read = instream.read(bytes)) != -1) {
                    try {
                        // Descriptors travel with the data, so they are fetched after every read
                        // and appended to the queue.
                        clientFds = connectionSocket.getAncillaryFileDescriptors();
                    } catch (IOException ex) {
                        clientFds = null;
                        Log.e(TAG, "Error reading file descriptors from socket! " + ex.getMessage());
                        ex.printStackTrace();
                    }
                    if (clientFds != null) {
                        Collections.addAll(fileDescriptors, clientFds);
                    }
                    // Partial lines carry over in cmd between reads. Example: cmd
                    // ">HOLD:Waiting\r\n>STATE:..." handles ">HOLD:Waiting" (the \r is dropped by
                    // the regex) and keeps ">STATE:..." until its newline arrives.
                    cmd = cmd + new String(bytes, 0, read, "UTF-8");
                    while (cmd.contains("\n")) {
                        String[] parts = cmd.split("\\r?\\n",2);
                        processCommand(parts[0]);
                        if(parts.length == 1) {
                            cmd = "";
                        } else {
                            cmd = parts[1];
                        }
                    }
                }
                // end of stream: the socket is closed below and the finish event is sent
            } else {
                throw new IOException("Connection was refused!");
            }
        } catch (IOException ex) {
            Log.e(TAG, "Socket was closed! " + ex.getMessage());
            ex.printStackTrace();
            // Forwarded only if not finished yet; the finally block and onFinished still follow.
            onError(ex);
        } finally {
            try {
                if (connectionSocket != null) {
                    connectionSocket.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached at the end of stream, after an IOException or a refused connection.
        onFinished();
        Log.v(TAG, "Management thread finished!");
    }

    /**
     * Process Command came from openVPN
     */
    private void processCommand(String command){
        Log.v(TAG, "processCommand = " + command);

        // Real-time messages look like ">NAME:argument", for example
        // ">STATE:<time>,CONNECTED,SUCCESS,..." gives cmd "STATE" and the text after the first
        // colon as argument.
        if(command.startsWith(">") && command.contains(":")){
            String[] messageParts = command.split(":", 2);
            String cmd = messageParts[0].substring(1);
            String argument = messageParts[1];
            Log.v(TAG, "command: " + cmd);
            if(cmd.equals("FATAL")){
                Log.e(TAG, "Fatal command received, closing managment thread");
                stop();
                return;
            } else if(cmd.equals("PASSWORD")){
                processPassword(command);
            } else if(cmd.equals("HOLD")){
                releaseHold();
            } else if(cmd.equals("NEED-OK")){
                processNeedOk(argument);
            } else if(cmd.equals("STATE")){
                processState(argument);
            }else if(command.contains("Cannot open TUN")){
                reportTunError("Cannot open TUN");
            }
        } else if(command.startsWith("ERROR:")){
            processErrorCommand(command);
        } else if(command.startsWith("PROTECTFD: ")){
            // Nothing is protected when the queue is empty.
            FileDescriptor fd = fileDescriptors.pollFirst();
            if(fd != null) {
                protectFd(fd);
            }
        }else {
            // A line with more than three comma fields whose second and third fields are CONNECTED
            // and SUCCESS has the same layout as a STATE argument, so it is passed whole to
            // processState.
            String[] csvArray = command.split(",");
            if(csvArray.length > 3 ){
                String status = csvArray[1];
                String detailState = csvArray[2];
                if(status.equals("CONNECTED") && detailState.equals("SUCCESS")){
                    processState(command);
                    return;
                }
                Log.i(TAG, "Got unrecognized line from managment" + command);
            } else {
                Log.i(TAG, "Got unrecognized line from managment" + command);
            }
        }
    }

    /**
     * Process state created from connection info (selected case - CONNECTED)
     */
    private void processState(String argument) {
        // The argument is "<time>,<STATE>,<detail>..."; only the second field decides the state.
        String[] parts = argument.split(",", 3);
        String state = parts[1];
        Log.d(TAG, "processState = " + argument + "\n" + state);
        ManagementState currentState = null;
        try {
            // Any name not in ManagementState throws here and ends in the error log below.
            currentState = ManagementState.valueOf(state);
        } catch (IllegalArgumentException e) {
            // a state this client does not know (e.g. CONNECTING) is only logged below
        }
        if (currentState != null) {
            Log.d(TAG, "Current state: " + currentState);
            // 3 is the default that AUTH keeps. Mapping: WAIT and RECONNECTING 2, AUTH 3,
            // GET_CONFIG 4, ASSIGN_IP 5, ADD_ROUTES 6, CONNECTED 7. RESOLVE and TCP_CONNECT fall
            // to 0, as does EXITING after calling stop, and 0 is never reported.
            int openVpnState = 3;
            switch (currentState) {
                case WAIT:
                    openVpnState = 2;
                    break;
                case AUTH:
                    break;
                case GET_CONFIG:
                    openVpnState = 4;
                    break;
                case ASSIGN_IP:
                    openVpnState = 5;
                    break;
                case RECONNECTING:
                    openVpnState = 2;
                    break;
                case ADD_ROUTES:
                    openVpnState = 6;
                    break;
                case CONNECTED:
                    openVpnState = 7;
                    break;
                case EXITING:
                    stop();
                    openVpnState = 0;
                    break;
                default:
                    openVpnState = 0;
                    break;
            }
            if (openVpnState != 0) {
                onStatusChanged(new ConnectionStatus(openVpnState));
            }
        } else {
            Log.e(TAG, "State was not recognized");
        }
    }

    /*
     * Stop openvpn by closing the management sockets; generates onFinished event if none is open
     */
    private boolean stopOpenVpn() {
        Log.v(TAG, "stopOpenVPN");
        try {
            // Only one socket is closed: the connection if accepted, otherwise the listener.
            // onFinished is called directly only when neither exists or the close throws.
            if (connectionSocket != null) {
                Log.v(TAG, "stopOpenVPN connectionSocket.close");
                connectionSocket.close();
            } else if (serverSocket != null) {
                Log.v(TAG, "stopOpenVPN connectionServerSocket.close");
                serverSocket.close();
            } else {
                Log.v(TAG, "stopOpenVPN onFinished");
                onFinished();
            }
        } catch (IOException ex) {
            Log.e(TAG, "stopOpenVPN IOException " + ex.getMessage());
            ex.printStackTrace();
            onFinished();
        }
        return true;
    }

    private void reportProxyFailure(){
        Log.e(TAG, "Proxy verification failed!");
        // Proxy problems are reported with the AUTH_FAILED status.
        onStatusChanged(new ConnectionStatus(VpnStatus.AUTH_FAILED));
    }
    private void reportTunError(String error){
        Log.e(TAG, "TUN Error while starting open vpn connection! " + error);
        onStatusChanged(new ConnectionStatus(VpnStatus.TUN_ERROR));
    }

    /**
     * Binds in the filesystem namespace at the configured path, and the OpenVPN process connects
     * there as the client. A file already at the path is removed first, since binding would fail.
     */
    public void openManagementSocket() throws IOException {
        Log.v(TAG, "Open management interface");
        String socketName = configuration.getManagementSocketPath();
        // The delete result is ignored; when no file exists, nothing happens.
        new java.io.File(socketName).delete();
        LocalSocket listenerSocket = new LocalSocket();
        LocalSocketAddress serverSocketAddress = new LocalSocketAddress(socketName, LocalSocketAddress.Namespace.FILESYSTEM);
        listenerSocket.bind(serverSocketAddress);
        // The listener wraps the bound descriptor; readSocket accepts the single client on it.
        serverSocket = new LocalServerSocket(listenerSocket.getFileDescriptor());
    }

    /**
     * Builds a config string and compares it to the last established one
     * @return a string:
     *      NOACTION to leave the tun device as it is.
     *      OPEN_BEFORE_CLOSE to first emit the commands to open a new tun device
     *      and the close the old one.
     *      OPEN_AFTER_CLOSE close the tun device, then open the new one.
     */
    public String persistTunAction(){
        String newConfig = buildConfigString();
        // lastConfig is null until the first establishTun, so the first call never answers
        // NOACTION. The comparison works because establishTun clears the settings and the
        // following NEED-OK requests refill them.
        if(newConfig.equals(lastConfig)){
            return "NOACTION";
        }
        return Build.VERSION.SDK_INT >= 19?"OPEN_AFTER_CLOSE":"OPEN_BEFORE_CLOSE";
    }

    private void protectFd(FileDescriptor fd){
        try{
            // Reads the raw int behind the FileDescriptor through the hidden getInt$ method by
            // reflection. VpnService.protect then keeps that socket's traffic out of the tunnel;
            // any failure, including a null fd, is only logged.
            Method getInt = FileDescriptor.class.getDeclaredMethod("getInt$");
            int fdInt = (int) getInt.invoke(fd);
            if(!vpnService.protect(fdInt)){
                throw new IOException("Could not protect VPN socket");
            }
        } catch (Exception e) {
            Log.e(TAG, "Protecting failed! " + e.getMessage());
            e.printStackTrace();
            Log.d(TAG, "Failed to retrieve fd from socket: " + fd);
        }
    }

    private void processPassword(String command){
        Log.e(TAG, "processPassword " + command );
        // Any "Need ... username/password" request is answered with the proxy credentials from the
        // configuration. Example: ">PASSWORD:Need 'HTTP Proxy' username/password" sends username
        // "HTTP Proxy" <login> and password "HTTP Proxy" <password>, one line each.
        if(command.contains("Need") && command.contains("username/password")){
            String proxyLogin = configuration.getProxyLogin();
            String proxyPassword = configuration.getProxyPassword();
            Log.v(TAG, "proxy credentials " + proxyLogin + ", ****");

            // With no login, AUTH_FAILED is reported and nothing is sent back.
            if(TextUtils.isEmpty(proxyLogin)){
                Log.e(TAG, "Proxy config doesn't exist!");
                reportProxyFailure();
                return;
            } else {
                Log.v(TAG, "Proxy credentials was found! " + proxyLogin + ", ****");
                String serviceName = extractServiceName(command);
                String authData = "username \"" + serviceName + "\" " + proxyLogin + "\n" +
                        "password \"" + serviceName + "\" " + proxyPassword + "\n";
                Log.v(TAG , "auth Data = username \"" + serviceName + "\" " + proxyLogin + "\n" +
                        "password \"" + serviceName + "\" ****\n");
                sendCommand(authData);
            }
        } else if(command.contains("Verification Failed")){
            Log.v(TAG , "command contains verification failed!");
            reportProxyFailure();
        }
    }

    /**
     * Extract Service Name from command
     * @param command command which need to parse
     * @return the text between the first pair of single quotes
     */
    public String extractServiceName(String command){
        // split("'")[1] is already the text between the first two quotes, and the second split
        // leaves it unchanged. The command must contain a quote, or index 1 does not exist.
        String serviceName =  command.split("'")[1].split("'")[0];
        Log.v(TAG, "serviceName = " + serviceName);
        return serviceName;
    }


    private void processErrorCommand(String command){
        Log.e(TAG, "onErrorCommand " + command);
    }

    private void processNeedOk(String command){
        // Format:
        // NEED-OK: Need 'Permission' confirmation MSG:xxxx
        int begin = command.indexOf('\'') + 1;
        int end = command.indexOf('\'', begin);
        String needed = command.substring(begin, end);
        // Splitting on the first colon only keeps IPv6 payloads whole: "MSG:2001:db8::2/64" gives
        // "2001:db8::2/64".
        String extra = command.split(":", 2)[1];
        String status = "cancel";
        if(needed.equals("PROTECTFD")){
            FileDescriptor fd = fileDescriptors.pollFirst();
            protectFd(fd);
            status = "ok";
        } else if(needed.equals("DNSSERVER")){
            addDnsServer(extra);
            status = "ok";
        }else if(needed.equals("DNSDOMAIN")){
            setDomain(extra);
            status = "ok";
        }else if(needed.equals("ROUTE")){
            String[] parts = extra.split(" ");
            // A five-field route is "dest mask gateway dev name"; with three or four fields no
            // device is passed. With fewer than three, nothing is added but "ok" is still sent.
            if(parts.length == 5){
                assert parts[3].equals("dev");
                addRoute(parts[0], parts[1], parts[2], parts[4]);
            } else if(parts.length >= 3){
                addRoute(parts[0], parts[1], parts[2], null);
            }
            status = "ok";
        }else if(needed.equals("ROUTE6")){
            String[] parts = extra.split(" ");
            addRoute6(parts[0], parts[1]);
            status = "ok";
        }else if(needed.equals("IFCONFIG")){
            String[] parts = extra.split(" ");
            int mtu = Integer.parseInt(parts[2]);
            setTunAddress(parts[0], parts[1], mtu, parts[3]);
            status = "ok";
        }else if(needed.equals("IFCONFIG6")){
            setIpv6Address(extra);
            status = "ok";
        }else if(needed.equals("PERSIST_TUN_ACTION")){
            status = persistTunAction();
        } else if(needed.equals("OPENTUN")){
            // On success openTunDevice has already sent the reply with the tun descriptor
            // attached, so no second reply is written.
            if(openTunDevice(needed, extra)){
                return;
            } else {
                status = "cancel";
            }
        }else {
            Log.e(TAG, "Unknown needok command " + command);
            // Unknown requests get no reply at all.
            return;
        }
        sendCommand(String.format("needok '%s' %s\n", needed, status));
    }
    public void setIpv6Address(String address){
        ipv6Address = address;
    }

    /**
     * The string is only compared for equality, so it must hold every pending tun setting. It has
     * to be built before establishTun clears them.
     */
    private String buildConfigString(){
        String cfg = "TUNCFG UNQIUE STRING ips:";
        if(tunSubnet != null) {
            cfg += tunSubnet.toString();
        }
        cfg += (ipv6Address != null?ipv6Address:"");
        cfg += "routes: " + TextUtils.join("|", routes.getRoutes(true)) +
                TextUtils.join("|", ipv6Routes.getRoutes(true));
        cfg += "excl. routes:" + TextUtils.join("|", routes.getRoutes(false)) +
                TextUtils.join("|", ipv6Routes.getRoutes(false));
        cfg += "dns: " + TextUtils.join("|",dnsServers);
        cfg += "domain: " + domain;
        cfg += "mtu: " + mtu;
        Log.v(TAG, "-------cfg = \n" + cfg);
        return cfg;
    }

    /**
     * Open TUN device and pass its descriptor to openvpn
     * @return true if the descriptor was sent
     */
    private boolean openTunDevice(String needed, String deviceType){
        // extra is the device type; anything other than "tun" is answered with cancel.
        if(!deviceType.equals("tun")) return false;
        ParcelFileDescriptor tun = establishTun();
        if(tun == null) return false;
        int fdint = tun.getFd();
        try{
            // The tun's int descriptor is wrapped into a FileDescriptor through the hidden setInt$
            // method. It is attached so the next write, the needok reply, carries it as ancillary
            // data.
            Method setInt = FileDescriptor.class.getDeclaredMethod(
                    "setInt$", int.class);
            FileDescriptor fdtosend = new FileDescriptor();
            setInt.invoke(fdtosend, fdint);
            FileDescriptor[] fds = {fdtosend};
            connectionSocket.setFileDescriptorsForSend(fds);
            sendCommand(String.format("needok '%s' %s\n", needed,
                    "ok"));
            // Cleared so later commands are sent without the descriptor.
            connectionSocket.setFileDescriptorsForSend(null);
            // The receiving process gets its own copy of a descriptor passed over a Unix socket,
            // so the local one is closed.
            tun.close();
            return true;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "Exception " + e.getMessage());
            e.printStackTrace();
        }
        // On a failure the local copy is closed too, so the established tun is not left open.
        try {
            tun.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Check whether dev is tun interface by name
     */
    private boolean isTunInterface(String dev){
        // Examples: "tun0", "(null)" and "vpnservice-tun" count as tun, while null and "eth0" do
        // not.
        return dev != null && (
                dev.startsWith("tun") ||
                        "(null)".equals(dev) ||
                        "vpnservice-tun".equals(dev) );
    }

    public boolean isFinished() {
        return finished;
    }

    public void notifyNetworkChange()
    {
        if(!waitingForRelease) {
            sendCommand("network-change\n");
        }
    }

    public void addDnsServer(String address){
        dnsServers.add(address);
    }

    public void setDomain(String domain){
        // The first domain wins until establishTun resets it to null.
        if(this.domain == null) {
            this.domain = domain;
        }
    }

    public ParcelFileDescriptor establishTun() {
        VpnService.Builder builder = vpnService.getVpnBuilder();
        // With neither an IPv4 nor an IPv6 address, no interface is built. A rejected address also
        // returns null, whereas a rejected DNS server or route only skips that entry.
        if(tunSubnet == null
                && ipv6Address == null) return null;
        if(tunSubnet != null) {
            try {
                builder.addAddress(tunSubnet.address,
                        tunSubnet.prefixLength);
            }catch (IllegalArgumentException ex){
                Log.e(TAG, "Exception " + ex.getMessage());
                ex.printStackTrace();
                return null;
            }
        }
        if(ipv6Address != null){
            String[] split = ipv6Address.split("/");
            try {
                builder.addAddress(split[0], Integer.parseInt(split[1]));
            } catch (IllegalArgumentException ex){
                Log.e(TAG, "Exception " + ex.getMessage());
                ex.printStackTrace();
                return null;
            }
        }
        for (String dnsServer : dnsServers) {
            try {
                builder.addDnsServer(dnsServer);
            } catch (IllegalArgumentException ex){
                Log.e(TAG, "Exception " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        // mtu and peerAddress are not reset below, so they carry over to the next configuration
        // unless IFCONFIG sets them again.
        builder.setMtu(mtu);
        Collection<RouteTable.RouteEntry> positiveIPv4Routes = routes.getPositiveRoutes();
        // ipv6Routes holds the routes from addRoute6, so its entries are added by IPv6
        // address.
        Collection<RouteTable.RouteEntry> positiveIPv6Routes = ipv6Routes.getPositiveRoutes();
        for (RouteTable.RouteEntry route : positiveIPv4Routes) {
            try {
                builder.addRoute(route.getIpv4Address(), route.prefixLength);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        for (RouteTable.RouteEntry route : positiveIPv6Routes) {
            try {
                builder.addRoute(route.getIpv6Address(), route.prefixLength);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if(domain != null){
            builder.addSearchDomain(domain);
        }

        // The session label shown for the VPN is the region name and description, each followed by
        // a newline.
        String session = configuration.getRegionName() + "\n";
        session += configuration.getRegionDescription() + "\n";
        builder.setSession(session);

        if(dnsServers.size() == 0) {
            Log.e(TAG, "DNS Server not detected!");
        }
        // Captured before the fields are cleared, so persistTunAction can compare the next set of
        // requests against it.
        lastConfig = buildConfigString();

        // Cleared whether or not establish succeeds, so every new tun needs a fresh round of
        // IFCONFIG, ROUTE and DNS requests.
        dnsServers.clear();
        routes.clear();
        ipv6Routes.clear();
        tunSubnet = null;
        ipv6Address = null;
        domain = null;

        try {
            return builder.establish();
        } catch (Exception e){
            Log.e(TAG, "Exception " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onError(Exception ex) {
        if (threadListener != null) {
            if (!finished) {
                threadListener.onError(ex);
            }
        }
    }

    @Override
    public void onFinished() {
        // Set before forwarding, so status changes and errors arriving after this point are
        // dropped. This can run more than once, for example when stop is called after finishing.
        finished = true;
        if (threadListener != null) {
            threadListener.onFinished();
        }
    }

    @Override
    public void onStatusChanged(ConnectionStatus state) {
        if (statusListener != null) {
            if (!finished) {
                statusListener.onStatusChanged(state);
            }
        }
    }

    @Override
    public void run() {
        Log.v(TAG, "run");
        // The thread's whole lifetime is readSocket; it returns after the connection ends and
        // onFinished has been called.
        readSocket();
    }
}
