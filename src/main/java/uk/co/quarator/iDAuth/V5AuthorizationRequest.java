/*
 * Describes one V5 sign-in or registration request and produces its initial URL.
 * AuthorizationRequestFactory supplies the values. getInitialUrl hands this object to
 * IDPv5AuthorizationUrlBuilder and adds the context only when one is set. Equality and hash use
 * only the base URL and client id, so requests that differ in redirect, context or registration
 * flag count as equal.
 */
package uk.co.quarator.iDAuth;

import java.util.List;

import uk.co.quarator.iDAuth.URLBuilder.IDPv5AuthorizationUrlBuilder;

public class V5AuthorizationRequest implements AuthorizationRequest
{
    private final String baseUrl;
    private final String clientId;
    private final String redirectUrl;
    private String userOrigin;
    private final String context;
    private final List<String> whitelistedCookies;
    private final boolean isRegister;

    public V5AuthorizationRequest(String baseUrl, String clientId, String redirectUrl, String userOrigin, String context, List<String> whitelistedCookies, boolean isRegister)
    {
        this.baseUrl = baseUrl;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
        this.userOrigin = userOrigin;
        this.context = context;
        this.whitelistedCookies = whitelistedCookies;
        this.isRegister = isRegister;
    }

    public String getBaseUrl()
    {
        return this.baseUrl;
    }

    public String getClientId()
    {
        return this.clientId;
    }

    public String getRedirectUrl()
    {
        return this.redirectUrl;
    }

    public String getInitialUrl()
    {
       IDPv5AuthorizationUrlBuilder urlBuilder = new IDPv5AuthorizationUrlBuilder(this);

       // A null context and an empty context are both skipped, so withContext is called only for a
       // non-empty value.
       if(context != null && !context.isEmpty())
    	   urlBuilder.withContext(context);
        
       return urlBuilder.build();
    }

    public List<String> getWhitelistedCookies()
    {
        return this.whitelistedCookies;
    }

    public boolean isRegister() {
        return this.isRegister;
    }
    
    public String getUserOrigin() {
        return this.userOrigin;
    }

    public String getContext()
    {
        return this.context;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final V5AuthorizationRequest request = (V5AuthorizationRequest) o;

        // Only baseUrl and clientId are compared, and this object's own values must be non-null
        // for the call to succeed.
        return this.baseUrl.equals(request.baseUrl) && this.clientId.equals(request.clientId);

    }

    @Override
    public int hashCode()
    {
        int result = this.baseUrl.hashCode();
        // Combines the same two fields that equals uses, as hash = 31 * baseUrl.hashCode() +
        // clientId.hashCode(), so equal requests hash alike.
        result = 31 * result + (this.clientId.hashCode());
        return result;
    }
}
