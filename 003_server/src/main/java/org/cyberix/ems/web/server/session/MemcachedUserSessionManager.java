package org.cyberix.ems.web.server.session;

import java.util.Collection;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientBuilder;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Реализация хранения сессий пользователей на серверах Memcached
 */
public class MemcachedUserSessionManager {
   
    public static final String MEMCACHED_SERVER_CFG = "memcached_server_ip_port";
    /**
     * Таймаут общения
     */
    private static final long OP_TIMEOUT = 5000; //5 sec
    /**
     * Шаблон для формирования ключа сохраняемой сессии одного пользователя
     */
    private static final String USER_SESSION_KEY_FORMAT = "UserSession_%s";
    
    /**
     * Поле для работы с memcached
     */
    private MemcachedClient memcachedClient;
    
    /**
     * Поле для сохранения ошибки инициализации
     */
    private Exception initExc = null;
       
    /**
     * Конструктор
     * @param memcacheServerIp список адресов серверов Memcached в формате "ip-address:port"
     */
    public MemcachedUserSessionManager(final String memcacheServerIp){ 
        // A failed build is stored instead of thrown, so the object always exists. isInited() then
        // stays false and every store operation throws MessageException.
        MemcachedClientBuilder builder;
  
        try {
            builder = new XMemcachedClientBuilder(memcacheServerIp);
            memcachedClient = builder.build();
        } catch (Exception exc) {
            LogWriter.l.error("Error on MemcachedClient initialization", exc);
            initExc = exc;
        }
    }
      
    /**
     * @return true if initialization was successful
     */
    public boolean isInited(){
        return initExc == null;
    }
    
    /**
     * Сохранить сессию
     * @param user сессия пользователя
     * @throws MessageException сохранение сессии не работоспособно
     * @throws CyberixException произошла ошибка при сохранении сессии
     */
    public void setSession(final UserSessionEntry user)
            throws CyberixException { 
        
        if (!isInited()){
            throw new MessageException("MemcachedClient in unavailable");
        }
        
        // There is one key per user name, so a newer session of the same user overwrites the host
        // stored for the previous one.
        final String key = String.format(USER_SESSION_KEY_FORMAT, user.getUserName());
        final String value = user.getHost();
        // The entry lives for the status timeout in seconds and disappears unless set again.
        // OP_TIMEOUT is in milliseconds, so 5000 means 5 s.
        final int expirationTime = user.getTimeoutForStatus();
        
        try {
            memcachedClient.set(key, expirationTime, value, OP_TIMEOUT);
        } catch (Exception exc) {
            throw new CyberixException(Convert.concatObj("Error while set '", key, "' to '", value, "' for ", expirationTime, " sec."), exc);

        }
    }

    /**
     * Проверка наличия активной сессии пользователя
     * @param username логин пользователя
     * @return адрес клиента пользователя, если сессия активна
     * @throws MessageException сохранение сессии не работоспособно
     * @throws CyberixException произошла ошибка при получении сессии
     */
    public String isSessionActive(final String username)
            throws CyberixException {
        
        if (!isInited()) {
            throw new MessageException("MemcachedClient in unavailable");
        }
        
        final String key = String.format(USER_SESSION_KEY_FORMAT, username);
        try {
            // Returns null when the key is absent or has already expired, which means no active
            // session.
            final String result = (String) memcachedClient.get(key, OP_TIMEOUT);
                       
            return result != null ? result : null;
        } catch (Exception exc) {
            throw new CyberixException(Convert.concatObj("Error while get '", key, "'."), exc);
        }
        
    }
    
    /**
     * Удаление сохраненной сессии для пользователя с заданным логином
     * @param user имя пользователя
     * @throws MessageException сохранение сессии не работоспособно
     * @throws CyberixException произошла ошибка при удалении сессии
     */
    public void removeSession(final String user)
            throws CyberixException {
        if (!isInited()){
            throw new MessageException("MemcachedClient in unavailable");
        }
        final String key = String.format(USER_SESSION_KEY_FORMAT, user);
        try {
            // Uses the client's default operation timeout, not OP_TIMEOUT.
            memcachedClient.delete(key);
        } catch (Exception exc) {
            throw new CyberixException(Convert.concatObj("Error while delete '", key, "'."), exc);
        }
    }
            
    /**
     * Очистка хранилища (ничего не выполняет)
     */
    public void clear(){
    } 
    
    /**
     * @return информация о действующих серверах Memcached
     */
    public String getActiveServers(){
        // Empty string when initialization failed; otherwise the server descriptions joined with
        // ", ".
        final StringBuilder sb = new StringBuilder();
        if (isInited()) {
            final Collection<String> servs = memcachedClient.getServersDescription();
            for(String serv: servs){
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(serv);
            }
        }
        return sb.toString();
    }

    /**
     * @return ошибка подключения или null
     */
    public Exception getInitExc() {
        return initExc;
    }
    
}
